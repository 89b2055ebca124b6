package com.lorrovio.tpv.poker;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Game extends BaseClass {

	public static final int PLAYERS = 4;

	// variables
	public static int round;			// current round
	public static int game;				// game mode (SPADES or HEARTS)
	public static int state;			// current state
	public static int curPlayer;		// current player (0 = you, 1 = left, 2 = up, 3 = right)
	public static int leadsTrick;		// player that starts trick
	public static int prevState;
	
	// card suit
	public static final int OFFSET_SUIT = 3;
	public static final int SPADES = 0;
	public static final int CLUBS = 1;
	public static final int DIAMONDS = 2;
	public static final int HEARTS = 3;
	public static final int MAX_CARDS = 52;
	
	// special cards
	public static final int ACE = 12;
	public static final int KING = 11;
	public static final int QUEEN = 10;
	public static final int QUEEN_OF_SPADES = 10;
	
	// AI levels
	public static final int EASY = 0;
	public static final int NORMAL = 1;
	public static final int HARD = 2;
	
	// arrays constants
	public static final int OFFSET_CARD = 0;
	public static final int OFFSET_X = 1;
	public static final int OFFSET_Y = 2;
	public static final int OFFSET_TARGET_X = 4;
	public static final int OFFSET_TARGET_Y = 5;
	public static final int OFFSET_TARGET_SUIT = 6;
	public static final int OFFSET_SELECTABLE = 7;
	public static final int OFFSET_START_X = 8;
	public static final int OFFSET_START_Y = 9;
	
	// card values
	public static int cards[][];		// cards' value
	public static boolean out[];		// cards' has been played
	public static int drawnCards[][];	// cards to be drawn in next painting (OFFSET_*)
	public static int lastCard;
	
	// cards played on table
	public static int table[];
	public static boolean firstTrick;
	
	// player scores
	public static int score[];
	public static int curScore[];
	public static int MAX_SCORE_HEARTS = 100;
	public static int MAX_SCORE_SPADES = 500;
	
	// spades-specific variables
	public static int bid[] = new int[PLAYERS];	// how much each player bet
	public static boolean suitOpen;		// was a card of the game suit played already?
	
	// hearts-specific variables
	public static int passCards[][];
	public static boolean hasSuit[][];	// true if the player could have this game suit
	public static int suitOrder[];
	
	// states
	public static final int NONE = 0;			// waiting to be shuffled
	public static final int THINKING = 1;		// waiting for current player to select card
	public static final int SLIDE_CARD = 2;		// moving current card to table
	public static final int SLIDE_TRICK = 3;		// moving trick to winning player
	public static final int PASS_CARDS = 4;		// player is selecting cards to pass
	public static final int PASSED_CARDS = 5;	// player has selected cards to pass
	public static final int BET_TRICKS = 6;		// player is bidding
	public static final int SCORE = 7;			// showing score
	public static final int SLIDE_MY_CARDS = 8;
	public static final int SLIDE_HIS_CARDS = 9;
	public static final int STATE_HISTORY = 10;
	
	// other variables
	public static boolean cheat = false;		// enables the debug keys that clear the remaining cards
	public static boolean selectLeft = false;
	public static boolean selectRight = false;
	public static int selected;
	public static int step;
	
	public static int GameCount = 0;
	public static int GameCount_Purchase = 0;
	public static boolean NeverReview = false;
	public static boolean NeedReview = false;
	public static boolean NeedFullScreenAd = false;
	public static int PublishedScore = 999;
	
	public static int LeaderboardPlaces[] = new int[Constants.MAX_SCORES_SAVED];
	
	// played cards of the hand: value + 1, trick winner stored in the high bits of the trick's first slot
	public static int history[] = new int[MAX_CARDS];
	public static int historyDrawCount;
	public static int historyCount;

	public static boolean historyPress = false;
	static int HistoryButtonX, HistoryButtonY, leftArrowY, leftArrowX, rightArrowY, rightArrowX;
	public static int GameAILevel = EASY;
	
	Game() {
		// check if cheating is allowed
		String str = Application.app.getAppProperty("Cheat");
		if (str != null && str.toLowerCase().compareTo("on") == 0) {
			cheat = true;
		}
		gamePlay = this;
	}
	static Game gamePlay;
	
	@Override
	public void init() {		
		setSoftKeys();
	}

	public static void makeSuitsOrder() {
		int suitsOrder[];
		if (game == HEARTS) {
			// [0] = Clubs, [1] = Diamonds, [2] = Spades, [3] = Hearts
			suitsOrder = new int[] { CLUBS, DIAMONDS, SPADES, HEARTS };
		} else {
			// [0] = Diamonds, [1] = Clubs, [2] = Hearts, [3] = Spades
			suitsOrder = new int[] { DIAMONDS, CLUBS, HEARTS, SPADES };
		}
		// Invert the display order into a rank per suit, which correctOrder uses. For hearts,
		// suitsOrder {CLUBS, DIAMONDS, SPADES, HEARTS} gives suitOrder[CLUBS] = 0, [DIAMONDS] = 1,
		// [SPADES] = 2, [HEARTS] = 3.
		suitOrder = new int[suitsOrder.length];
		for (int s = 0; s < suitOrder.length; s++) {
			for (int i = 0; i < suitsOrder.length; i++) {
				if (suitsOrder[i] == s) {
					suitOrder[s] = i;
				}
			}
		}
	}
	
	public static void startNewGame() {
		FlurryAgent.logEvent("New Game");
		
		makeSuitsOrder();
		
		round = 0;
		score = new int[PLAYERS];
		
		// shuffle cards
		shuffle();
	}

	public static void shuffle() {
		// increase round
		round++;
		
		// create new deck
		boolean out[] = new boolean[MAX_CARDS];
		historyCount = 0;
		GameAILevel = data[Constants.DATA_SPADES];
		history = new int[MAX_CARDS];
		// Here true means still in the deck. Once all 52 cards are dealt every entry is false, and
		// from then on Game.out marks cards that have been played.
		for (int c = 0; c < out.length; c++) {
			out[c] = true;
		}
		
		// deal cards
		cards = new int[PLAYERS][];
		for (int p = 0; p < cards.length; p++) {
			cards[p] = new int[13];
			for (int c = 0; c < cards[p].length; c++) {
				// get a card not dealt yet
				int card = random(Game.MAX_CARDS);
				while (!out[card]) {
					card = (card + 1) % Game.MAX_CARDS;
				}
				
				// take card
				out[card] = false;
				cards[p][c] = card;
			}
		}
		Game.out = out;
		
		// init hands
		hasSuit = new boolean[PLAYERS][];
		for (int c = 0; c < hasSuit.length; c++) {
			hasSuit[c] = new boolean[4];
			for (int s = 0; s < hasSuit[c].length; s++) {
				// has all suits before game
				hasSuit[c][s] = true;
			}
		}
		
		// sort cards
		sortHands();
		
		suitOpen = false;
		firstTrick = true;
		
		// clear table
		table = new int[PLAYERS];
		for (int p = 0; p < table.length; p++) {
			table[p] = -1;
		}
		curScore = new int[PLAYERS];
		if (game == HEARTS) {
			// pass cards except every fourth round
			if (round % PLAYERS != 0) {
				passCards = new int[PLAYERS][];
				for (int p = 0; p < passCards.length; p++) {
					passCards[p] = new int[] { -1, -1, -1 };
				}
				selected = -1;
				state = PASS_CARDS;
				curPlayer = 0;
			} else {
				heartsFindPlayerToStart();
			}
		} else {
			// spades mode
			bid = new int[PLAYERS];
			// The opening bidder, who is also the first leader, rotates each hand: round 1 starts
			// at seat 0, round 2 at seat 1, and so on.
			leadsTrick = (round - 1) % PLAYERS;
			curPlayer = leadsTrick;
			selected = -1;
			state = BET_TRICKS;
		}
		drawnCards = null;
		
		// set software keys
		setSoftKeys();
	}
	
	public static void heartsFindPlayerToStart() {
		// player with 2 of clubs starts
		for (curPlayer = 0; suit(cards[curPlayer][0]) != Game.CLUBS || value(cards[curPlayer][0]) != 0; curPlayer++);
		leadsTrick = curPlayer;
		state = THINKING;
		if (leadsTrick == 0) {
			selected = -1;
		} else {
			// The human starts with nothing selected.
			selected = 0;
		}
		
		// set software keys
		setSoftKeys();
	}
	
	@Override
	public void turn() {
		// These flags are cleared before input is read, so a pressed arrow shows only while set
		// during this turn.
		selectRight = false;
		selectLeft = false;
		historyPress = false;
		// read input
		procKey();
		
		// manage drawnCards
		manageCards();
		
		// check current state
		switch (state) {
		case THINKING:
			// is it AI's turn
			if (curPlayer != 0) {
				chooseCard(turnAI());
			}
			break;
			
		case SLIDE_CARD:
			slideCard();
			break;
			
		case SLIDE_TRICK:
			slideTrick();
			break;
			
		case SLIDE_MY_CARDS:
		case SLIDE_HIS_CARDS:
			slidePassedCards();
			break;
			
		case BET_TRICKS:
			// is it AI's turn?
			if (curPlayer != 0) {
				bid[curPlayer] = spadesMakeBid();

				// the partner only bids nil with a weak spades hand
				if (curPlayer == 2 && bid[curPlayer] == 0) {
					// Only the partner seat (2) applies checkNil; opponents keep the nil that
					// spadesMakeBid returned.
					if (!checkNil()) {
						bid[curPlayer] = 1;
					}
				}
				
				spadesBetTricks();
			}
			break;
		}
	}

	public static void slideCard() {
		step++;
		if (!areMoving()) {
			// card was played
			out[table[curPlayer]] = true;
			curPlayer = (curPlayer + 1) % PLAYERS;
			state = THINKING;
			
			// check if trick is complete
			if (curPlayer == leadsTrick) {
				step = 0;
				state = SLIDE_TRICK;
				playSound(2);
				
				// who won the trick
				curPlayer = leadsTrick;
				// The winner starts as the leader and can only be overtaken by a lead-suit or
				// trump card, since cardIsBigger never lets an off-suit card win.
				for (int p = 0; p < table.length; p++) {
					if (cardIsBigger(table[p], table[curPlayer])) {
						curPlayer = p;
					}
				}
				// After the fourth card, historyCount is a multiple of four, so historyCount - 4
				// is the first slot of the trick just finished. The winner's seat is stored above
				// bit 16 there; drawTableScore reads it with >> 16 and drawHistory removes it with
				// & 0xFFFF.
				history[historyCount - 4] |= curPlayer << 16;
			} else if (curPlayer == 0) {
				// check if only 1 card remaining
				selected = -1;
				int cc = 0;
				for (int c = 0; c < cards[0].length; c++) {
					if (cards[0][c] >= 0) {
						cc++;
					}
				}
				// With one card left, the human's play is made automatically.
				if (cc == 1) {
					// select card automatically
					findValid(1);
					chooseCard(selected);
				}
			}
			
			setSoftKeys();
		}		
	}
	
	public static void slideTrick() {
		step++;
		if (!areMoving()) {
			firstTrick = false;
			
			// give points to player that won the trick
			if (game == HEARTS) {
				int points = 0;
				for (int p = 0; p < PLAYERS; p++) {
					points += heartsPoints(table[p]);
				}
				curScore[curPlayer] += points;
			} else {
				curScore[curPlayer]++;
			}
			
			// reset table
			for (int p = 0; p < PLAYERS; p++) {
				table[p] = -1;
			}
			
			// player left cards?
			int cc = 0;
			for (int c = 0; c < cards[0].length; c++) {
				if (cards[0][c] >= 0) {
					cc++;
				}
			}
			// cc counts the human hand; all hands hold the same number of cards at the end of a
			// trick, so zero means the hand is over.
			if (cc > 0) {
				leadsTrick = curPlayer;
				state = THINKING;
				if (leadsTrick == 0) {
					selected = -1;
					if (cc == 1) {
						// select card automatically
						findValid(1);
						chooseCard(selected);
					}
				}
				
				// set software keys
				setSoftKeys();
			} else {		
				// calculate score and show
				calcScore();
			}
		}
	}
	
	public static void slidePassedCards() {
		step++;
		if (!areMoving()) {
			// my cards arrived: AIs pass theirs, otherwise passing is done
			if (state == SLIDE_MY_CARDS) {
				heartsPassCards();
			} else {
				state = PASSED_CARDS;
			}

			// set software keys
			setSoftKeys();
		}
	}

	public static void calcScore() {
		if (game == HEARTS) {
			// verify if anyone has 26 points
			int p = 0;
			for (p = 0; p < curScore.length; p++) {
				if (curScore[p] >= 26) {
					break;
				}
			}
			if (p < curScore.length) {
				// shot the moon
				for (p = 0; p < curScore.length; p++) {
					// Shooting the moon: if one player took all 26 points, every score becomes 26
					// minus itself, so {26, 0, 0, 0} becomes {0, 26, 26, 26}.
					curScore[p] = 26 - curScore[p];
				}
			}
			for (p = 0; p < score.length; p++) {
				score[p] += curScore[p];
			}
		} else {
			// get whole team scores and bets
			for (int p = 0; p < PLAYERS / 2; p++) {
				int scoreMade = bid[p] + bid[p + 2];
				int scoreWon = 0;
				for (int i = p; i < PLAYERS; i += 2) {
					// check if nil was accomplished
					if (bid[i] == 0) {
						// Nil bids score separately: plus 100 if that player took no trick, minus
						// 100 otherwise. These multiples of 100 leave the bag count in the units
						// digit unchanged.
						score[p] += (curScore[i] > 0) ? -100 : 100;
					}
					scoreWon += curScore[i];
				}
				score[p] += ((scoreWon < scoreMade) ? -1 : 1) * scoreMade * 10;
				
				// add extra points
				if (scoreWon > scoreMade) {
					// bags
					int bags = ((score[p] % 10) + 10) % 10;
					int extraPoints = scoreWon - scoreMade;
					bags += extraPoints;
					score[p] += extraPoints;
					if (bags >= 10) {
						score[p] -= (bags / 10) * 100;
					}
				}
				score[p + 2] = score[p];
			}
		}
		
		// show score window
		state = SCORE;
		setSoftKeys();
		
		// play sound
		playSound(1);
	}

	public static void spadesBetTricks() {
		// next player
		curPlayer = (curPlayer + 1) % PLAYERS;
		if (curPlayer == leadsTrick) {
			state = THINKING;
		}
		
		// set software keys
		setSoftKeys();
	}

	public static void heartsPassCards() {
		// all AI's pass their cards
		for (int p = 1; p < PLAYERS; p++) {
			// getAIvalueToDiscard reads cards[curPlayer], so curPlayer must point at the passing
			// seat before its cards are chosen.
			curPlayer = p;
			heartsChooseCardsToPass(p);
		}
		curPlayer = 0;
		
		// hand each set of cards to its receiver
		int np[][] = new int[PLAYERS][];
		for (int p = 0; p < PLAYERS; p++) {
			// Seat p's cards go to seat (p + round) % 4 and are stored under the receiver's index.
			// In round 1 seat 0 passes to seat 1 and receives from seat 3; in round 2 it passes
			// across; in round 3 it passes to seat 3. The slide animations in manageCards use the
			// same receiver and sender seats.
			np[(round + p) % PLAYERS] = passCards[p];
		}
		passCards = np;
		
		// set pass cards sliding
		step = 0;
		state = SLIDE_HIS_CARDS;
	}

	public static void heartsTakePassedCards(int p) {
		// get card
		for (int n = 0; n < passCards[p].length && passCards[p][n] >= 0; n++) {
			int c = 0;
			// find free slot to insert
			while (cards[p][c] >= 0) {
				c++;
			}
			cards[p][c] = passCards[p][n];
			// mark this card delivered
			passCards[p][n] = -1;
		}
		
		// sort hand again
		sortHands();
	}
	
	public static void sortHands() {
		// insertion sort of each hand
		for (int p = 0; p < PLAYERS; p++) {
			for (int i = 1; i < cards[p].length; i++) {
				// find position to insert
				int j;
				int card = cards[p][i];
				for (j = 0; j < i; j++) {
					if (!correctOrder(cards[p][j], card)) {
						break;
					}
				}
				
				// insert card
				for (int k = i; k > j; k--) {
					cards[p][k] = cards[p][k - 1];
				}
				cards[p][j] = card;
			}
		}
	}

	public static boolean correctOrder(int card, int card_) {
		// empty slots go last
		if (card_ < 0) {
			return true;
		}
		if (card < 0) {
			return false;
		}
		if (suit(card) == suit(card_)) {
			return card < card_;
		}
		return suitOrder[suit(card)] < suitOrder[suit(card_)];
	}
	
	/**
	 * Cards are numbered suit * 13 + value, with value 0 for the two and 12 for the ace. For
	 * example, 13 is the two of clubs and 10 is the queen of spades, matching QUEEN_OF_SPADES.
	 */
	public static int suit(int i) {
		return i / 13;
	}

	public static int value(int i) {
		return i % 13;
	}
	
	/**
	 * Only a card of the same suit and higher value beats another. A different suit wins only in
	 * spades, and only when it is a spade against a non-spade; in hearts an off-suit card never
	 * wins.
	 */
	public static boolean cardIsBigger(int card, int opp) {
		if (suit(card) == suit(opp)) {
			if (value(card) <= value(opp)) {
				return false;
			}
		} else if (game != SPADES || suit(card) != SPADES || suit(opp) == SPADES) {
			return false;
		}
		return true;
	}

	public static int heartsPoints(int card) {
		if (suit(card) == HEARTS) {
			return 1;
		} else if (card == QUEEN_OF_SPADES) {
			return 13;
		}
		return 0;
	}
	
	/**
	 * Checks in this order: empty slot; anything goes while passing; in the first hearts trick the
	 * leader must play the two of clubs, nobody may play the queen of spades, and hearts are
	 * refused while the hand holds another suit; the game suit cannot be led until opened unless
	 * the hand holds nothing else; followers must follow the lead suit when they can.
	 */
	public static boolean isValid(int i) {
		// can drop this card?
		int card = cards[curPlayer][i];
		if (card < 0) {
			return false;
		}
		
		// if exchanging cards, then card is valid
		if (state == PASS_CARDS) {
			return true;
		}
		
		// in first trick, 2 of clubs is the first card played
		if (game == HEARTS && firstTrick && curPlayer == leadsTrick && (suit(card) != CLUBS || value(card) != 0)) {
			return false;
		}
		
		// cannot drop Queen of Spades in first trick in hearts mode
		if (game == HEARTS && firstTrick && card == QUEEN_OF_SPADES) {
			return false;
		}
		
		// check whether the player holds any card outside the game suit
		int c;
		for (c = 0; c < cards[curPlayer].length; c++) {
			// game holds SPADES or HEARTS, which are also suit indexes, so this looks for any card
			// outside the suit that has to be opened.
			if (cards[curPlayer][c] >= 0 && suit(cards[curPlayer][c]) != game) {
				break;
			}
		}
		boolean hasNonGameSuit = c < cards[curPlayer].length;
		
		// cannot drop hearts in first trick in hearts mode
		if (game == HEARTS && firstTrick && suit(card) == HEARTS && hasNonGameSuit) {
			return false;
		}
		
		// cannot lead the game suit until it is opened
		if (curPlayer == leadsTrick && suit(card) == game && hasNonGameSuit && !suitOpen) {
			return false;
		}
	
		// player can play everything
		if (curPlayer == leadsTrick) {
			return true;
		}
		
		// player must follow suit
		int leadingSuit = suit(table[leadsTrick]);
		for (c = 0; c < cards[curPlayer].length; c++) {
			if (cards[curPlayer][c] >= 0 && suit(cards[curPlayer][c]) == leadingSuit) {
				break;
			}
		}
		return (c >= cards[curPlayer].length) || suit(card) == leadingSuit;
	}

	public static void findValid(int d) {
		// go in the direction of d to find the next valid card
		selected = (selected + d + cards[curPlayer].length) % cards[curPlayer].length;
		while (!isValid(selected)) {
			selected = (selected + d + cards[curPlayer].length) % cards[curPlayer].length;
		}
	}
	
	public static void chooseCard(int i) {
		// save card
		table[curPlayer] = cards[curPlayer][i];
		// Each trick owns four consecutive slots starting at a multiple of four, indexed by seat,
		// so a trick's cards stay together whoever led. The card is stored plus one so that zero
		// marks an empty slot. For example, the third card of the second trick, played by seat 1,
		// has historyCount 6 and goes to slot (6 & 0xFC) + 1 = 5.
		history[(historyCount & 0xFC) + curPlayer] = table[curPlayer] + 1;
		historyCount++;

		// remove card from deck
		cards[curPlayer][i] = -1;
		
		if (suit(table[curPlayer]) == game) {
			suitOpen = true;
		}
		
		if (suit(table[curPlayer]) != suit(table[leadsTrick])) {
			// Not following the lead shows this player is void in the lead suit; the AIs use this
			// through getHasSuit. When the leader plays, table[leadsTrick] is the same card, so
			// nothing changes.
			hasSuit[curPlayer][suit(table[leadsTrick])] = false;
		}
		
		step = 0;
		state = SLIDE_CARD;

		if (curPlayer == 0) {
			// Only the human hand is resorted, which pushes the new hole to the end; AI hands keep
			// their holes in place, with the remaining cards still in ascending order.
			sortHands();
		}
	}
	
	public void procKey() {
		// check selected card
		if ((curPlayer == 0 && state == THINKING || state == PASS_CARDS) && selected == -1 && keyPress == 8) {
			if (state != PASS_CARDS || passCards[0][2] < 0) {
				// select the first card
				findValid(1);
				keyPress = 0;
				return;
			}
		}
		if (keyPress == 9) {
			if (state != STATE_HISTORY) {
				historyDrawCount = Math.min(historyCount / 4, (history.length / 4) - 1);
				prevState = state;
				state = STATE_HISTORY;
				setSoftKeys();
				return;
			} else {
				// Pressing the history key again while viewing it acts as back and closes the
				// view.
				keyPress = -7;
			}
		}
		if (mouseReleased || mouseIsPressed) {
			if ((state == SCORE || state == PASSED_CARDS) && mouseReleased) {
				keyPress = 8;
			}
			if ((curPlayer == 0 && state == THINKING || state == PASS_CARDS)) {
				if (drawnCards != null && mouseY < screenHeight) {
					int c = drawnCards.length - 1;
					// Scan from the last drawn card down, so the topmost of overlapping cards gets
					// the hit. The selected card is raised by two fifths of a card height, so its
					// hit box is taller by that much.
					for (; c >= 0; c--) {
						if (mouseX >= drawnCards[c][OFFSET_X] && mouseX < drawnCards[c][OFFSET_X] + cardW() 
							&& mouseY >= drawnCards[c][OFFSET_Y] && mouseY < drawnCards[c][OFFSET_Y] + cardH() + (selected >= 0 && cards[0][selected] == drawnCards[c][0] ? cardH() * 2 / 5 : 0)) {
							break;
						}
					}
					selected = -1;
					if (c >= 0) {
						// get index
						int i = 0;
						while (i < cards[0].length && cards[0][i] != drawnCards[c][0]) {
							i++;
						}
						if (i < cards[0].length && isValid(i) && (state != PASS_CARDS || passCards[0][2] < 0)) {
							selected = i;
							keyPress = mouseReleased ? 8 : 0;
						} else if (state == PASS_CARDS && mouseReleased) {
							i = 0;
							while (i < passCards[0].length && passCards[0][i] != drawnCards[c][0]) {
								i++;
							}
							
							// get card back
							if (i < passCards[0].length) {
								// The last slot is free: a card left the hand for each pass card,
								// and sortHands moved the holes to the end.
								cards[0][cards[0].length - 1] = passCards[0][i];
								// take card out
								while (i < passCards[0].length - 1) {
									passCards[0][i] = passCards[0][i + 1];
									i++;
								}
								// Shift the remaining pass cards left and clear the last one, so
								// the chosen cards stay packed from slot 0; passCards[0][2] < 0 is
								// the test for fewer than three chosen.
								passCards[0][2] = -1;
								sortHands();
								setSoftKeys();
							}
							selected = -1;
						}
					}
				} else {
					// out of card's region
					selected = -1;
				}
			}
			if (curPlayer == 0 && state == BET_TRICKS && mouseReleased) {
				// bid arrows
				int arrowHeight = Math.max(getFontHeight(SIZE_BIG), getFrameHeight(R.drawable.arrow_left_1));
				int textBoxHeight = getFontHeight(SIZE_BIG);
				int y = getPaneY(0) + ((getFrameHeight(R.drawable.player_pd_1) - (textBoxHeight + arrowHeight)) / 2) + getFontHeight(SIZE_BIG);
				int arrowWidth = (getFrameWidth(R.drawable.arrow_left_1) / 2);
				y += ((arrowHeight - getFrameHeight(R.drawable.arrow_left_1)) / 2);
				if (mouseX >= ((screenWidth / 2) - arrowWidth - getFrameWidth(R.drawable.arrow_left_1)) && mouseX <= ((screenWidth / 2) - arrowWidth) 
					&& mouseY >= y && mouseY <= y + getFrameHeight(R.drawable.arrow_left_1)) {
					keyPress = 2;
				}
				if (mouseX <= ((screenWidth / 2) + arrowWidth + getFrameWidth(R.drawable.arrow_left_1)) && mouseX >= ((screenWidth / 2) + arrowWidth)
					 && mouseY >= y && mouseY <= y + getFrameHeight(R.drawable.arrow_left_1)) {
					keyPress = 5;
				}
			}
		}
		if (!mouseReleased) {
			historyPress = (mouseX >= HistoryButtonX && mouseX < HistoryButtonX + getFrameWidth(R.drawable.scroll_1)) && (mouseY >= HistoryButtonY && mouseY < HistoryButtonY + getFrameHeight(R.drawable.scroll_1));
		}
		if (state == STATE_HISTORY && (mouseReleased || mouseIsPressed)) {
			if ((mouseX >= leftArrowX && mouseX < leftArrowX + getFrameWidth(R.drawable.arrow_left_1)) && (mouseY >= leftArrowY && mouseY < leftArrowY + getFrameHeight(R.drawable.arrow_left_1))) {
				if (mouseReleased) {
					keyPress = 2;
				} else {
					selectLeft = true;
				}
			} else if ((mouseX >= rightArrowX && mouseX < rightArrowX + getFrameWidth(R.drawable.arrow_left_1)) && (mouseY >= rightArrowY && mouseY < rightArrowY + getFrameHeight(R.drawable.arrow_left_1))) {
				if (mouseReleased) {
					keyPress = 5;
				} else {
					selectRight = true;
				}
			} else {
				if (mouseReleased) {
					mouseX = 0;
					historyPress = false;
					keyPress = -7;
				}
			}
		}
		if (state != STATE_HISTORY && mouseReleased && mouseX >= HistoryButtonX && mouseX < HistoryButtonX + getFrameWidth(R.drawable.scroll_1) && mouseY >= HistoryButtonY && mouseY < HistoryButtonY + getFrameHeight(R.drawable.scroll_1)) { 
			historyDrawCount = Math.min(historyCount / 4, (history.length / 4) - 1);
			prevState = state;
			state = STATE_HISTORY;
			setSoftKeys();
			historyPress = false;
			mouseX = 0;
			return;
		}
		switch (keyPress) {
		case 5:
			// next card / increase bid / next trick
			if (curPlayer == 0 && state == THINKING || state == PASS_CARDS) {
				findValid(1);
			}
			if (curPlayer == 0 && state == BET_TRICKS) {
				// Bids cycle through 0 to 13, where 0 is nil and is shown with string 65;
				// decreasing from 0 wraps to 13.
				bid[0] = (bid[0] + 1) % 14;
				selectRight = true;
			}
			if (state == STATE_HISTORY) {
				// Never move past the trick in progress, nor past group 12, the last four-slot
				// group of the 52-slot history.
				if (historyDrawCount < (historyCount / 4)) {
					if (historyDrawCount < (history.length - 1) / 4)
						historyDrawCount++;
				}
			}
			break;
			
		case 2:
			// previous card / decrease bid / previous trick
			if (curPlayer == 0 && state == THINKING || state == PASS_CARDS) {
				if (selected < 0) {
					selected = 0;
				}
				findValid(-1);
			}
			if (curPlayer == 0 && state == BET_TRICKS) {
				bid[0] = (bid[0] + 13) % 14;
				selectLeft = true;
			}
			if (state == STATE_HISTORY) {
				if (historyDrawCount > 0) {
					historyDrawCount--;
				}
			}
			break;
			
		case 8:
			// play the selected card
			if (curPlayer == 0 && state == THINKING) {
				// chooseCard switches to SLIDE_CARD, so none of the later state checks in this
				// case fire on the same press.
				chooseCard(selected);
				selected = -1;
				setSoftKeys();
			}
			// take the passed cards and start the hand
			if (state == PASSED_CARDS) {
				for (int p = 0; p < PLAYERS; p++) {
					heartsTakePassedCards(p);
				}
				heartsFindPlayerToStart();
			}
			if (state == PASS_CARDS) {
				if (passCards[0][2] < 0) {
					// move the selected card to the pass cards
					int i = 0;
					while (passCards[0][i] >= 0) {
						i++;
					}
					passCards[0][i] = cards[0][selected];
					cards[0][selected] = -1;
					sortHands();
					setSoftKeys();
				} else {
					// all cards chosen: pass them
					step = 0;
					state = SLIDE_MY_CARDS;
				}
				selected = -1;
			}
			if (state == BET_TRICKS) {
				spadesBetTricks();
			}
			if (state == SCORE) {
				// game over or next hand
				int maxScore = (game == HEARTS) ? MAX_SCORE_HEARTS : MAX_SCORE_SPADES;
				int p = 0;
				// The game ends once any seat reaches the limit (100 in hearts, 500 in spades); in
				// spades both seats of a team carry the same score.
				while (p < PLAYERS && score[p] < maxScore) {
					p++;
				}
				if (p < PLAYERS) {
					nextGameState = 11;
				} else {
					shuffle();
				}
			}
			break;
			
		case -7:
			if (state == STATE_HISTORY) {
				state = prevState;
				setSoftKeys();
			} else {
				if (state == PASS_CARDS && passCards[0][0] >= 0) {
					// take the cards again
					heartsTakePassedCards(0);
					selected = -1;
					setSoftKeys();
				} else {
					// return to main menu
					Interface.menuSelection = 0;
					nextGameState = 3;
				}
			}
			break;
			
		case 10:
			// return to main menu
			Interface.menuSelection = 0;
			nextGameState = 3;
			break;
			
		case '#':
		case '*':
			// debug: clear the remaining cards and give their points to a player
			if (curPlayer == 0 && state == THINKING && cheat) {
				int p = (keyPress == '*') ? 0 : 1;
				int sumTrash = 0;
				for (int i = 0; i < PLAYERS; i++) {
					// A player who has not yet played to this trick keeps slot 0 so the trick can
					// still be completed. In spades only the human's cleared cards are counted as
					// tricks.
					int startC = (table[i] >= 0) ? 0 : 1;
					// erase rest of the deck
					for (int c = startC; c < cards[i].length; c++) {
						if ((game == HEARTS) && cards[i][c] >= 0) {
							sumTrash += heartsPoints(cards[i][c]);
						}
						if ((game == SPADES) && (i == 0) && (cards[i][c] >= 0)) {
							sumTrash++;
						}
						cards[i][c] = -1;
					}
				}
				curScore[p] += sumTrash;
				selected = -1;
			}
			break;
		}
		
	}

	public static void setSoftKeys() {
		if (state == PASS_CARDS) {
			setCommands((passCards[0][2] >= 0) ? 13 : -1, (passCards[0][0] < 0) ? 8 : 0);
		} else if (state == PASSED_CARDS) {
			setCommands(3, 8);
		} else if ((state == THINKING) && (curPlayer == 0)) {
			setCommands(-1, 8);
		} else if (state == BET_TRICKS && curPlayer == 0) {
			// player is betting
			setCommands(2, 8);
		} else if (state == SCORE) {
			// show score
			setCommands(3, 8);
		} else if (state == STATE_HISTORY) {
			setCommands(-1, 0);
		} else {
			setCommands(-1, 8);
		}
	}

	public static void manageCards() {
		// remove cards that are no longer in hand, passed or on table
		if (drawnCards != null) {
			// drawnCards is rebuilt every frame: entries whose card is no longer in the human
			// hand, the human pass cards or on the table are dropped, and the rest get new targets
			// through addCard.
			for (int c = 0; c < drawnCards.length; c++) {
				// get card
				int card = drawnCards[c][OFFSET_CARD];
				
				// check if it is on player's cards
				int i = 0;
				while (i < cards[0].length && cards[0][i] != card) {
					i++;
				}
				
				boolean keep = (i < cards[0].length);
				
				// check passing cards
				if (!keep) {
					switch (state) {
					case PASS_CARDS:	
					case PASSED_CARDS:
					case SLIDE_MY_CARDS:
					case SLIDE_HIS_CARDS:
						i = 0;
						while (i < passCards[0].length && passCards[0][i] != card) {
							i++;
						}
						
						keep = (i < passCards[0].length);
						break;
					}
				}
				
				// check table
				if (!keep) {
					i = 0;
					while (i < table.length && table[i] != card) {
						i++;
					}
					
					keep = (i < table.length);
				}
				
				// delete card from drawnCards
				if (!keep) {
					deleteCard(c);
					// Step back so the entry that deleteCard shifted into slot c is checked too.
					c--;
				}
			}
		}
		
		// player's hand
		int baseY = screenHeight - cardH();
		for (int i = 0; i < cards[0].length; i++) {
			if (cards[0][i] >= 0) {
				int x = getCardX(i);
				boolean lift = (selected == i && (curPlayer == 0 && state == THINKING || state == PASS_CARDS && passCards[0][2] < 0));
				boolean valid = !(curPlayer == 0 && state == THINKING) || isValid(i);
				boolean v = true;
				if (i < 12 && cards[0][i + 1] >= 0) {
					// check separation
					v = (suit(cards[0][i]) != suit(cards[0][i + 1]));
				}
				int y = baseY - (lift ? cardH() * 2 / 5 : 0) + (valid ? Constants.Game_CardDY_valid : Constants.Game_CardDY_notvalid);
				addCard(-1, cards[0][i], x, y, v, valid);
			}
		}
		
		// passed cards, until they slide back
		int posX = Constants.PANE_OFFSET_X;
		int posY = Constants.PANE_OFFSET_Y;
		if (state == PASS_CARDS || state == PASSED_CARDS || state == SLIDE_MY_CARDS || state == SLIDE_HIS_CARDS) {
			for (int i = 0; i < 3; i++) {
				if (passCards[0][i] >= 0) {
					int x = (screenWidth - (cardW() * 3)) / 2 + (cardW() * i);
					int y = baseY - (cardH() * 2 / 5) - (cardH()) + Constants.Game_CardDY;
					
					// find position to insert
					int j;
					// Insert pass cards at their sorted position among the drawn cards, so
					// overlapping cards are painted in hand order.
					for (j = 0; j < drawnCards.length; j++) {
						if (!correctOrder(drawnCards[j][0], passCards[0][i])) {
							break;
						}
					}
					
					if (state == PASS_CARDS || state == PASSED_CARDS) {
						addCard(j, passCards[0][i], x, y, true, true);
					}
					if (state == SLIDE_MY_CARDS) {
						// My pass cards fly toward the receiving seat round % 4; incoming ones
						// start at the sending seat 4 - round % 4, matching heartsPassCards.
						addCard(j, passCards[0][i], x, y, true, getPaneX(round % PLAYERS) + posX, getPaneY(round % PLAYERS) + posY, true, true);
					}
					if (state == SLIDE_HIS_CARDS) {
						addCard(j, passCards[0][i], getPaneX(PLAYERS - round % PLAYERS) + posX, getPaneY(PLAYERS - round % PLAYERS) + posY, true, x, y, true, true);
					}
				}
			}
		}
		int centerY = (screenHeight - cardH()) / 2;
		// played cards
		int dx[] = {0, -1, 0, 1};
		int dy[] = {1, 0, -1, 0};
		for (int pos = 0; pos < PLAYERS; pos++) {
			// add each player's turn
			int p = (leadsTrick + pos) % PLAYERS;
			if (table[p] >= 0) {
				// get card's target position
				int target_x = getPaneX(p) + posX;
				int target_y = getPaneY(p) + posY;
				
				// get initial card position
				int x = target_x;
				int y = target_y;
				if ((state == SLIDE_CARD) && (p == curPlayer)) {
					x = ((screenWidth - cardW()) / 2) + (dx[p] * (screenWidth + cardW()) / 2);
					y = (centerY - (cardH() / 2)) + (dy[p] * ((cardH() / 2) + centerY));
				}
				
				// move the trick to its winner
				int ind = -1;
				if (state == SLIDE_TRICK) {
					ind = pos;
					target_x = ((screenWidth - cardW()) / 2) + (dx[curPlayer] * (screenWidth + cardW()) / 2);
					target_y = (centerY - (cardH() / 2)) + (dy[curPlayer] * (fullScreenHeight + (cardH() / 2) - centerY));
				}
				addCard(ind, table[p], x, y, true, target_x, target_y, true, true);
			}
		}
		moveCards();
	}

	/** Move cards "closer" a bit to their destiny */
	public static void moveCards() {
		if (drawnCards == null) {
			// no cards drawn
			return;
		}
		
		for (int i = 0; i < drawnCards.length; i++) {
			if (drawnCards[i][OFFSET_X] != drawnCards[i][OFFSET_TARGET_X] || drawnCards[i][OFFSET_Y] != drawnCards[i][OFFSET_TARGET_Y]) {
				// compute distance to target
				int d = dist(drawnCards[i][OFFSET_X] - drawnCards[i][OFFSET_TARGET_X], drawnCards[i][OFFSET_Y] - drawnCards[i][OFFSET_TARGET_Y]);
				int dInit = dist(drawnCards[i][OFFSET_START_X] - drawnCards[i][OFFSET_TARGET_X], drawnCards[i][OFFSET_START_Y] - drawnCards[i][OFFSET_TARGET_Y]);
				// Each frame the remaining distance shrinks by half, but by at least 1 and at most
				// Constants.Game_MaxDist, so the card always arrives. The position is set on the
				// line from start to target at the fraction d / dInit. It stays on that segment,
				// so dInit is nonzero whenever the card is still moving.
				d = Math.max(d - Math.max(1, Math.min(d / 2, Constants.Game_MaxDist)), 0);
				drawnCards[i][OFFSET_X] = drawnCards[i][OFFSET_TARGET_X] + (drawnCards[i][OFFSET_START_X] - drawnCards[i][OFFSET_TARGET_X]) * d / dInit;
				drawnCards[i][OFFSET_Y] = drawnCards[i][OFFSET_TARGET_Y] + (drawnCards[i][OFFSET_START_Y] - drawnCards[i][OFFSET_TARGET_Y]) * d / dInit;
			}
			if (drawnCards[i][OFFSET_SUIT] > drawnCards[i][OFFSET_TARGET_SUIT]) {
				drawnCards[i][OFFSET_SUIT]--;
			}
			if (drawnCards[i][OFFSET_SUIT] < drawnCards[i][OFFSET_TARGET_SUIT]) {
				drawnCards[i][OFFSET_SUIT]++;
			}
		}
	}

	public static int dist(int dx, int dy) {
		return Math.abs(dx) + Math.abs(dy);
	}

	public static boolean areMoving() {
		// A null list counts as moving, so no state advances before manageCards has built the
		// list.
		if (drawnCards == null) {
			return true;
		}
		
		for (int i = 0; i < drawnCards.length; i++) {
			if (drawnCards[i][OFFSET_X] != drawnCards[i][OFFSET_TARGET_X]) {
				return true;
			}
			if (drawnCards[i][OFFSET_Y] != drawnCards[i][OFFSET_TARGET_Y]) {
				return true;
			}
			if (drawnCards[i][OFFSET_SUIT] != drawnCards[i][OFFSET_TARGET_SUIT]) {
				return true;
			}
		}
		return false;
	}
	
	public static void deleteCard(int c) {
		int dc[][] = new int[drawnCards.length - 1][];
		System.arraycopy(drawnCards, 0, dc, 0, c);
		System.arraycopy(drawnCards, c + 1, dc, c, drawnCards.length - c - 1);
		drawnCards = dc;
	}
	
	public static void addCard(int ind, int card, int x, int y, boolean v, boolean selectable) {
		addCard(ind, card, x, y, v, x, y, v, selectable);
	}
	
	public static void addCard(int ind, int card, int x, int y, boolean v, int tx, int ty, boolean tv, boolean selectable) {
		// build array
		int da[] = new int[10];
		da[OFFSET_CARD] = card;
		da[OFFSET_X] = x;
		da[OFFSET_Y] = y;
		da[OFFSET_SUIT] = 0;
		da[OFFSET_TARGET_X] = tx;
		da[OFFSET_TARGET_Y] = ty;
		da[OFFSET_TARGET_SUIT] = 0;
		da[OFFSET_SELECTABLE] = selectable ? 1 : 0;
		da[OFFSET_START_X] = x;
		da[OFFSET_START_Y] = y;
		
		// check if card exists
		if (drawnCards != null) {
			// card already in animation?
			int i = 0;
			while (i < drawnCards.length && drawnCards[i][0] != da[0]) {
				i++;
			}
			if (i < drawnCards.length) {
				// match new target position
				if (drawnCards[i][OFFSET_TARGET_X] != da[OFFSET_TARGET_X] || drawnCards[i][OFFSET_TARGET_Y] != da[OFFSET_TARGET_Y]) {
					// Copies target x, target y, target suit and the selectable flag, the four
					// slots starting at OFFSET_TARGET_X.
					System.arraycopy(da, OFFSET_TARGET_X, drawnCards[i], OFFSET_TARGET_X, 4);
					
					// match start position
					drawnCards[i][OFFSET_START_X] = drawnCards[i][OFFSET_X];
					drawnCards[i][OFFSET_START_Y] = drawnCards[i][OFFSET_Y];
				} else {
					// same target position: match target suit still
					drawnCards[i][OFFSET_TARGET_SUIT] = da[OFFSET_TARGET_SUIT];
				}
				
				// move card to index position
				if (ind >= 0 && ind != i) {
					int a[] = drawnCards[i];
					// Move the existing entry to index ind, shifting the entries in between one
					// step toward its old place.
					int k = (i < ind) ? 1 : -1;
					while (i != ind) {
						drawnCards[i] = drawnCards[i + k];
						i += k;
					}
					drawnCards[ind] = a;
				}
				return;
			}
		}

		// add new element to list
		if (drawnCards == null) {
			drawnCards = new int[][] {da};
		} else {
			if (ind < 0) {
				ind = drawnCards.length;
			}
			int np[][] = new int[drawnCards.length + 1][];
			System.arraycopy(drawnCards, 0, np, 0, ind);
			System.arraycopy(drawnCards, ind, np, ind + 1, drawnCards.length - ind);
			np[ind] = da;
			drawnCards = np;
		}
	}
	
	public static int getCardX(int i) {
		// count how much space is needed
		int fixedSpace = (screenWidth - cardW() + Constants.GetCardXExtra) / 15;
		int separatedSpace = 2 * fixedSpace - 1;
		int x = 0;
		int startX = 0;
		x += cardW();
		for (int p = 1; p < cards[0].length && cards[0][p] >= 0; p++) {
			int space = (suit(cards[0][p]) != suit(cards[0][p - 1])) ? separatedSpace : fixedSpace;
			x += space;
			if (p <= i) {
				startX += space;
			}
		}
		return (screenWidth - x) / 2 + startX;
	}

	public static int cardW() {
		return Constants.CardW;
	}
	
	public static int cardH() {
		return Constants.CardH;
	}
	
	public static void drawCard(Graphics g, int card, int x, int y) {
		drawCard(g, card, x, y, 3, true);
	}
	
	public static void drawCard(Graphics g, int card, int x, int y, int playerPosition, boolean show) {
		
		if (card < 0) {
			return;
		}
		
		// draw card
		int v = value(card) + 2;
		int s = suit(card);
		int id = show ? R.drawable.cards__1 : R.drawable.cards_no_use_1;
		drawFrame(g, id, x, y, 20);
		
		// draw value
		String value = "" + v;
		if (v >= 11) {
			// not a number, so get its letter
			value = getString(38 + v - 11);
		}
		
		// Diamonds and hearts (suits 2 and 3) are red.
		if (s >= 2) {
			// is red
			setColor(FontColor.RED);
		} else {
			// is black
			setColor(FontColor.BLACK);
		}
		drawString(g, value, x + Constants.CARD_OFFSET, y + (Constants.CARD_OFFSET - 1), 20, SIZE_SMALL);
		
		// draw suit frame
		int cardOffSet = (playerPosition == 0) ? 0 : 4;
		if (show) {
			drawFrame(g, (playerPosition * 4 + s) * 3 + R.drawable.suit0_1, x, y, 20);
		} else {
			drawFrame(g, (s + cardOffSet) * 3 + R.drawable.suit_grey0_1, x, y, 20);
		}
	}

	public static int getPaneX(int p) {
		// Seats 0 and 2 share the center column; seat 1 sits left of it and seat 3 right of it, 2
		// pixels apart.
		if (p % 2 == 0) {
			return (screenWidth - getFrameWidth(R.drawable.player_pd_1)) / 2;
		}
		if (p == 1) {
			return (screenWidth - getFrameWidth(R.drawable.player_pd_1)) / 2 - 2 - getFrameWidth(R.drawable.player_lr_1);
		}
		return (screenWidth - getFrameWidth(R.drawable.player_pd_1)) / 2 + 2 + getFrameWidth(R.drawable.player_pd_1);
	}
	
	public static int getPaneY(int p) {
		int centerY = (screenHeight - cardH() + Constants.PaneY_DCenter) / 2;
		// Seats 1 and 3 are centered vertically; seat 2 sits at the top and seat 0 at the bottom.
		if (p % 2 == 1) {
			return centerY - getFrameHeight(R.drawable.player_lr_1) / 2;
		}
		if (p == 2) {
			return Constants.PaneY_DTop;
		}
		return Constants.PaneY_Bottom;
	}
	
	@Override
	public void paint(Graphics g) {
		// fill background
		drawFrame(g, R.drawable.background_1, 0, 0, 20);

		// show title
		drawGameLogo(g);
		
		// show score
		drawTableScore(g);

		if (state == STATE_HISTORY) {
			drawHistoryButton(g);
			drawHistory(g);
		} else {
			// History Button
			drawHistoryButton(g);
			
			// show table messages
			drawTableMessages(g);
					
			// show cards
			drawCards(g);
						
			// show score menu if needed
			if (state == SCORE) {
				if (game == SPADES) {
					spadesDrawScore(g);
				} else {
					heartsDrawScore(g);
				}
			} 
						
			// bid tricks
			if (game == SPADES && state == BET_TRICKS && curPlayer == 0) {
				spadesDrawBid(g);
			}
		}
	}
	
	public static void drawPassedCards(Graphics g) {
	}
	
	public static void drawTableMessages(Graphics g) {
		// state description
		int strInd = -1;
		if (state == PASS_CARDS) {
			// Player is choosing cards to pass
			strInd = 42 + (round % PLAYERS) - 1;
		}
		if (strInd < 0) {
			return;
		}
		
		// get height
		int h = getFontHeight(SIZE_MEDIUM);

		// create message
		String a[] = Interface.getStringArray(getString(strInd), screenWidth - getFrameWidth(R.drawable.frame_top_1) * 2, SIZE_MEDIUM);

		// compute width
		int w = 0;
		for (int c = 0; c < a.length; c++) {
			w = Math.max(w, stringWidth(a[c], SIZE_MEDIUM));
		}
		
		// compute top position
		int textH = h * a.length;
		int y = Math.min((screenHeight - cardH() - textH) / 2, screenHeight + Constants.DrawTableMessagesExtra - cardH() * 12 / 5 - textH - getFrameHeight(R.drawable.frame_bottom_1));
		
		// fill background
		drawBox(g, (screenWidth - w) / 2, y, w, textH);
		
		// draw text
		g.setColor(0xFFFFFF);
		if (y < getFontHeight(SIZE_MEDIUM) / 2) {
			y = getFontHeight(SIZE_MEDIUM) / 4;
		}
		setColor(FontColor.WHITE);
		for (int c = 0; c < a.length; c++) {
			drawString(g, a[c], screenWidth / 2, y + c * h, 17, SIZE_MEDIUM);
		}
	}

	public static void drawGameLogo(Graphics g) {
		// draw title
		int title = (game == HEARTS) ? R.drawable.title_hearts_1 : R.drawable.title_spades_1;
		// The title is centered in the area left of the top pane and above the side panes; if that
		// area has no height, it goes in the corner.
		int y = (getPaneY(1) - getFrameHeight(title)) / 2;
		int x = (getPaneX(2) - getFrameWidth(title)) / 2;
		if (y < 0) {
			y = 0;
			x = 0;
		}
		drawFrame(g, title, x, y, 20);
	}
	
	public static void drawTableScore(Graphics g) {
		// draws each player's pane, name and scores
		for (int player = 0; player < PLAYERS; player++) {
			int x = getPaneX(player);
			int y = getPaneY(player);
			int frameID = (player % 2 == 0) ? R.drawable.player_pd_1 : R.drawable.player_lr_1;
			// highlight the current player, or the trick winner while reviewing the history
			if (state == STATE_HISTORY && historyDrawCount < (historyCount / 4)) {
				// While a finished trick is being viewed, its winner's frame is highlighted, read
				// from the high bits of the trick's first slot.
				if (player == (history[(historyDrawCount * 4)] >> 16)) frameID += 3;
			} else {
				if (curPlayer == player) frameID += 3;
			}
			drawFrame(g, frameID, x, y, 20);
			
			// vertical position of the name
			int nameSpace;
			if (player % 2 == 0) nameSpace = y + (getFrameHeight(frameID) - getFontHeight(SIZE_MEDIUM) - getFontHeight(SIZE_MEDIUM) * 2) / 2;
			else nameSpace = y + (getFrameHeight(frameID) - getFontHeight(SIZE_MEDIUM) - getFontHeight(SIZE_MEDIUM) * 2 + cardH() + Constants.PANE_OFFSET_Y) / 2;

			// name color: blue for the left and right players in spades, red otherwise
			if (game == HEARTS || player % 2 == 0) setColor(FontColor.RED);
			else setColor(FontColor.BLUE);
			
			int textX = x + (getFrameWidth(frameID) + ((player % 2 == 0) ? cardW() + Constants.PANE_OFFSET_X : 0)) / 2;
			drawString(g, getString(68 + player), textX, nameSpace, 17, SIZE_MEDIUM);
			int scoreSpace = nameSpace + getFontHeight(SIZE_MEDIUM);
			
			// Sets Text Color For Score
			g.setColor(0xFFFFFF);
			setColor(FontColor.WHITE);
			String firstLine;
			String secondLine;
			
			if (game == HEARTS) {
				// Draws Hearts Scores
				if (round == 1) {
					// In the first hand the total is shown as string 62 rather than 0.
					firstLine = getString(62);
				} else {
					firstLine = "" + score[player];
				}
				if (state == PASSED_CARDS || state == PASS_CARDS || state == SLIDE_MY_CARDS || state == SLIDE_HIS_CARDS) 
					secondLine = getString(63);
				else
					secondLine = "" + curScore[player];
			} else {
				// Draws the player bid
				boolean showBid = true;
				if (state == BET_TRICKS) {
					// diff compares each seat's turn position after the leader with the current
					// bidder's. Seats at or after the bidder have not bid yet, except that the
					// human sees their own bid while choosing it. For example, with leader 1 and
					// bidder 3, seat 0 is at position 3 against the bidder's 2, so its bid is
					// hidden.
					int diff = (((player + PLAYERS) - leadsTrick) % PLAYERS) - (((curPlayer + PLAYERS) - leadsTrick) % PLAYERS);
					if (diff >= 0 && (diff != 0 || curPlayer != 0)) {
						// player has not bid yet
						showBid = false;
					}
				}
				firstLine = showBid ? getString(54) + " " + (bid[player] > 0 ? "" + bid[player] : getString(65)) : "";
				
				if (state == BET_TRICKS) {
					secondLine = getString(55);
				} else {
					secondLine = "" + curScore[player];
				}
			}
			// Draw Text
			drawString(g, firstLine, textX, scoreSpace, 17, SIZE_MEDIUM);
			
			// Draw Player Score
			drawString(g, secondLine, textX, scoreSpace + getFontHeight(SIZE_MEDIUM), 17, SIZE_MEDIUM);
		}
	}

	public static void drawCards(Graphics g) {
		// draw the player cards and the cards played
		if (drawnCards != null) {
			for (int c = 0; c < drawnCards.length; c++) {
				// The OFFSET_SUIT slot is passed as the player position, which picks the suit
				// frame set; addCard sets it to 0.
				drawCard(g, drawnCards[c][OFFSET_CARD], drawnCards[c][OFFSET_X], drawnCards[c][OFFSET_Y], drawnCards[c][OFFSET_SUIT], (drawnCards[c][OFFSET_SELECTABLE] != 0));
			}
		}
	}

	public static void spadesDrawBid(Graphics g) {
		int y;
		int textH = getFontHeight(SIZE_BIG);
		int my = Math.max(5, (textH - 3) / 2);
		int cc = Math.max(textH, getFrameHeight(R.drawable.arrow_left_1));
		int lc = Math.max(my, getFrameWidth(R.drawable.arrow_left_1));
		int h = getFontHeight(SIZE_BIG) + cc;
		int w = lc * 3;
		int x = (screenWidth - w) / 2;
		y = getPaneY(0) + ((getFrameHeight(R.drawable.player_pd_1) - h) / 2);
		y -= 25;
		drawBox(g, x, y + 2, w, h - 3);
		g.setColor(0xFFFFFF);
		setColor(FontColor.WHITE);
		drawString(g, getString(72), screenWidth / 2, y, 17, SIZE_BIG);
		y += getFontHeight(SIZE_BIG);
		g.setColor(0xFF0000);
		setColor(FontColor.RED);
		drawString(g, (bid[0] > 0 ? "" + bid[0] : getString(65)), screenWidth / 2, y + (cc - getFontHeight(SIZE_BIG)) / 2, 17, SIZE_BIG);
		int arrowXCor = (getFrameWidth(R.drawable.arrow_left_1) / 2);
		int arrowYCor = y + (cc - getFrameHeight(R.drawable.arrow_left_1)) / 2;
		if (selectLeft) {
			drawFrame(g, R.drawable.arrow_left_push_1, (screenWidth / 2) - arrowXCor, arrowYCor, 24);
			// The pushed arrow is shown for one paint only.
			selectLeft = false;
		} else {
			drawFrame(g, R.drawable.arrow_left_1, (screenWidth / 2) - arrowXCor, arrowYCor, 24);
		}
		if (selectRight) {
			drawFrame(g, R.drawable.arrow_right_push_1, (screenWidth / 2) + arrowXCor, arrowYCor, 20);
			selectRight = false;
		} else {
			drawFrame(g, R.drawable.arrow_right_1, (screenWidth / 2) + arrowXCor, arrowYCor, 20);
		}
	}

	public static void spadesDrawScore(Graphics g) {
		int c;
		
		// get board values
		int info[][] = new int[9][];
		for (int t = 0; t < info.length; t++) {
			info[t] = new int[2];
		}
		for (int t = 0; t < 2; t++) {
			// get scores
			int scoreMade = bid[t] + bid[t + 2];
			int scoreWon = curScore[t] + curScore[t + 2];
			
			// set values
			info[0][t] = scoreMade;
			info[1][t] = scoreWon;
			info[2][t] = ((scoreWon < scoreMade) ? -1 : 1) * scoreMade * 10;
			if (scoreWon > scoreMade) {
				info[4][t] = scoreWon - scoreMade;
				int e = info[4][t];
				// Recompute the bag penalty that calcScore applied. The score already includes the
				// extra tricks, so they are subtracted first to recover the previous bag count; a
				// -100 penalty does not change the value mod 10.
				int bags = ((score[t] - e) % 10);
				bags = ((bags + 10) % 10) + e;
				info[5][t] = -((bags / 10) * 100);
			}
			for (int p = t; p < PLAYERS; p += 2) {
				if (bid[p] == 0) {
					info[3][t] += (curScore[p] > 0) ? -100 : 100;
				}
			}
			
			// add total
			for (int p = 2; p <= 5; p++) {
				info[6][t] += info[p][t];
			}
			info[7][t] = score[t] - info[6][t];
			info[8][t] = score[t];
		}
		
		// set strings, skipping empty optional rows
		int validInfo = info.length;
		// Rows 3 to 5 are left out when both teams have zero there, so board rows no longer line
		// up with info rows.
		for (c = 3; c <= 5; c++) {
			if (info[c][0] == 0 && info[c][1] == 0) {
				validInfo--;
			}
		}
		String board[][] = new String[validInfo][];
		int validInd = 0;
		for (c = 0; c < info.length; c++) {
			if (c < 3 || c > 5 || info[c][0] != 0 || info[c][1] != 0) {
				board[validInd] = new String[3];
				board[validInd][0] = getString(54 + c);
				for (int p = 0; p < 2; p++) {
					board[validInd][1 + p] = ((info[c][p] > 0 && c >= 2) ? "+" : "") + info[c][p];
				}
				validInd++;
			}
		}
		
		// find column widths
		int labelWidth = 0;
		int valueWidth = 0;
		for (int l = 0; l < board.length; l++) {
			labelWidth = Math.max(labelWidth, stringWidth(board[l][0], SIZE_MEDIUM));
			for (c = 1; c <= 2; c++) {
				if (board[l][c] != null) {
					valueWidth = Math.max(valueWidth, stringWidth(board[l][c], SIZE_MEDIUM));
				}
			}
		}
		
		// get box width
		int totalWidth = valueWidth * 2 + labelWidth;
		int spanWidth = Math.min(10, (screenWidth - totalWidth - 14) / 2);
		if (spanWidth < 0) {
			spanWidth = 0;
		}
		
		// increase box size so header can fit
		int headerWidth = stringWidth(getString(66), SIZE_MEDIUM) / 2 + 2 + (Constants.ScreenSize * 10) + stringWidth(getString(67), SIZE_MEDIUM);
		int diff = headerWidth - (valueWidth / 2 + valueWidth + spanWidth);
		if (diff > 0) {
			diff = diff * 2 / 3;
			valueWidth += diff;
			totalWidth += diff * 2;
		}
		
		// get box size
		int w = totalWidth + (spanWidth * 2);
		int lineH = getFontHeight(SIZE_MEDIUM) + Constants.SpadesScoreExtra;
		int h = (validInd + 1) * lineH + 3;
		
		// draw box contour
		int y = (screenHeight - h) / 2;
		int x = (screenWidth - w) / 2;
		drawBox(g, x, y, w, h);
		
		// draw header
		setColor(FontColor.RED);
		drawString(g, getString(66), x + labelWidth + spanWidth + valueWidth / 2, y, 17, SIZE_MEDIUM);
		setColor(FontColor.BLUE);
		drawString(g, getString(67), x + labelWidth + valueWidth + spanWidth * 2 + valueWidth, y, 24, SIZE_MEDIUM);
		
		// draw board info
		y += lineH;
		for (int l = 0; l < validInd; l++) {
			// Separator lines go above the contract row, above the total row and above the new
			// score row.
			if (l == 2 || l == validInd - 1 || l == validInd - 3) {
				// separator line
				setColor(FontColor.RED);
				g.fillRect(x, y - Constants.SpadesScoreExtra, w, 1);
				y++;
			}
			int cellLeft = x;
			
			// draw one line
			for (int p = 0; p < 3; p++) {
				int cellRight = cellLeft + ((p == 0) ? labelWidth : valueWidth);
				
				// paint cell
				if (board[l][p] != null && board[l][p].length() > 0) {
					g.setColor(0xFFFFFF);
					setColor(FontColor.WHITE);
					char f = board[l][p].charAt(0);
					if (f == '+') {
						setColor(FontColor.GREEN);
					}
					if (f == '-' && board[l][p].length() > 1) {
						setColor(FontColor.RED);
					}
					drawString(g, board[l][p], cellRight, y, 24, SIZE_MEDIUM);
				}
				cellLeft = cellRight + spanWidth;
			}
			
			// go to next line
			y += lineH;
		}
	}

	public static void heartsDrawScore(Graphics g) {
		int valMaxW = stringWidth("100", SIZE_BIG);
		int maxW = 0;
		for (int p = 0; p < PLAYERS; p++) {
			maxW = Math.max(maxW, stringWidth(getString(68 + p), SIZE_BIG));
			valMaxW = Math.max(valMaxW, stringWidth("" + score[p], SIZE_BIG));
		}
		// The box is wide enough for the longest name plus the widest score, or for the title if
		// that is wider.
		maxW = Math.max(maxW + valMaxW, stringWidth("Total Score", SIZE_BIG));
		int lineH = getFontHeight(SIZE_BIG) + 10;
		int boxBorder = Math.min(10, (screenWidth - maxW) / 3);
		int w = maxW + (boxBorder * 2);
		int h = lineH * 6 + boxBorder * 2;
		int x = (screenWidth - w) / 2;
		int y = (screenHeight - h) / 2;
		drawBox(g, x, y, w, h);
		
		x += boxBorder;
		y += boxBorder;
		g.setColor(0xFFFFFF);
		setColor(FontColor.WHITE);
		drawString(g, "Total Score", x, y, 20, SIZE_BIG);
		
		y += lineH * 2;
		for (int p = 0; p < PLAYERS; p++) {
			drawString(g, getString(68 + p), x, y, 20, SIZE_BIG);
			drawString(g, "" + score[p], x + w - (boxBorder * 2), y, 24, SIZE_BIG);
			y += lineH;
		}
	}
	
	public static void onCall() {
		nextGameState = 3;
		Interface.menuSelection = 0;
		screen.initGameState();
	}

	/* Chooses which 3 cards to pass to other players (hearts mode)
	 * @param p player who will pass cards
	 */
	public static void heartsChooseCardsToPass(int p) {
		int[] hand = cards[p];
		int c;
		for (c = 0; c < 3; c++) {
			int lastSuit = -1;
			int bestCard = -1;
			int bestValue = -1;
			
			// choose best card to discard
			int card;
			// Hands are in ascending order within each suit, so scanning from the end meets each
			// suit's highest card first; only those cards and the queen of spades are weighed.
			for (card = hand.length - 1; card >= 0; card--) {
				if (hand[card] >= 0) {
					// check highest card of each suit and the queen of spades
					if (bestCard < 0 || hand[card] == QUEEN_OF_SPADES || suit(hand[card]) != lastSuit) {
						lastSuit = suit(hand[card]);
				
						// spades below the queen are kept
						int discardVal = (suit(hand[card]) == SPADES && hand[card] < QUEEN_OF_SPADES) ? -1 : getAIvalueToDiscard(card, null);
						
						// compare with best value to discard
						if (bestCard < 0 || discardVal > bestValue) {
							bestCard = card;
							bestValue = discardVal;
						}
					}
				}
			}
			
			// add best card to pass cards
			passCards[p][c] = hand[bestCard];
			hand[bestCard] = -1;
		}
		
		// sort passed cards
		for (c = 1; c < 3; c++) {
			// find position for this card
			int n;
			// Insertion sort of the three passed cards into hand order.
			for (n = 0; n < c && correctOrder(passCards[p][n], passCards[p][c]); n++);
			
			// card should be moved?
			if (n < c) {
				int card = passCards[p][c];
				for (int i = c; i > n; i--) {
					passCards[p][i] = passCards[p][i - 1];
				}
				passCards[p][n] = card;
			}
		}
	}
	
	public static int turnAI() {
		if (game == HEARTS && GameAILevel == HARD) {
			try {
				// The hard hearts player is tried first; on any throwable the built-in
				// heartsTurnAI is used instead.
				return new HeartsAI(gamePlay).turnGameAI();
			} catch (Throwable t) {}
		}
		return (game == HEARTS) ? heartsTurnAI() : spadesTurnAI();
	}
	
	/** Get how likely that you will lose something important by discarding this card on trick
	 * @param card position of card in hand
	 * 
	 * @return likelihood
	 */
	public static int getAIvalueToDiscard(int card, boolean hasSuit[][]) {
		// count unseen cards below each card of the suit in hand
		int suitVal = 0;
		int suit = suit(cards[curPlayer][card]);
		int v;
		int cardVal = 0;
		int curV = suit * 13;
		int discardVal = 0;
		int bigger = 0;
		// For each of my cards of the suit up to slot card, count the unplayed cards below it (my
		// own lower cards included), subtract twice the number of my lower cards in the suit, and
		// scale by 1000 per card held. Example with values 5 and 9 in one suit, nothing played,
		// and card pointing at the 9: the first gives 5 * 1000 / 1 = 5000, the second (9 - 2) *
		// 1000 / 2 = 3500, so suitVal is 5000.
		for (v = 0; v <= card; v++) {
			if (cards[curPlayer][v] >= 0 && suit(cards[curPlayer][v]) == suit) {
				while (curV < cards[curPlayer][v]) {
					if (!out[curV]) {
						cardVal++;
					}
					curV++;
				}
				discardVal = Math.max(0, cardVal - bigger * 2);
				bigger++;
				discardVal *= 1000;
				suitVal = Math.max(suitVal, discardVal / bigger);
			}
		}
		
		// compute cards played in suit
		int playedVal = 0;
		for (curV = suit * 13; curV < (suit + 1) * 13; curV++) {
			if (out[curV]) {
				playedVal++;
			}
		}
		
		// compute cards in hand
		int cardsInHand = 0;
		for (v = 0; v < cards[curPlayer].length; v++) {
			if (cards[curPlayer][v] >= 0 && suit(cards[curPlayer][v]) == suit) {
				cardsInHand++;
			}
		}
		
		// number of other players that may still hold the suit
		int playersHave = 3;
		if (hasSuit != null) {
			// Starting at -1 counts the seats marked as holding the suit, minus one.
			playersHave = -1;
			for (int p = 0; p < PLAYERS; p++) {
				if (hasSuit[p][suit]) {
					playersHave++;
				}
			}
		}
		
		// get discard value divided by hidden cards
		playedVal = Math.min(13 - playedVal - cardsInHand, playersHave);
		if (playedVal > 0) {
			discardVal = suitVal / (playedVal + 1);
		} else {
			discardVal = suitVal;
		}
		
		// check queen of spades in hearts
		if (game == HEARTS && suit == SPADES) {
			// is queen of spades in play?
			if (!out[QUEEN_OF_SPADES]) {
				// While the queen of spades is unplayed in hearts, the queen itself and a king or
				// ace of spades with a positive value move to the top of the discard order.
				if (cards[curPlayer][card] >= QUEEN_OF_SPADES) {
					// discard queen of spades or higher cards first
					if (cards[curPlayer][card] == QUEEN_OF_SPADES) {
						discardVal += 1000 * 13;
					} else if (discardVal > 0) {
						discardVal += 1000 * 12;
					}
				}
			}
		}
		
		return discardVal;
	}
	
	/* Get card's value: high value if you should select, low otherwise
	 * @param card position of the card
	 * 
	 * @return card's value
	 */
	public static int getAIvalueToPlay(int card, boolean hasSuit[][]) {
		int suitVal = 0;
		int suit = suit(cards[curPlayer][card]);
		int c;
		int playersHave;
		playersHave = -1;
		for (int p = 0; p < PLAYERS; p++) {
			if (hasSuit[p][suit]) {
				playersHave++;
			}
		}

		int suitStart = suit * 13;
		int unplayed = 0;
		int bigger = 0;
		for (c = suitStart; c < suitStart + 13; c++) {
			if (!out[c]) {
				unplayed++;
				if (c > cards[curPlayer][card]) {
					bigger++;
				}
			}
		}
		int cardsInHand = 0;
		int aheadCards = 0;
		for (c = 0; c < cards[curPlayer].length; c++) {
			if (cards[curPlayer][c] >= 0 && suit(cards[curPlayer][c]) == suit) {
				cardsInHand++;
				if (cards[curPlayer][c] > cards[curPlayer][card]) {
					aheadCards++;
				}
			}
		}
		
		// unplayed counts the cards of the suit still unplayed; subtracting this hand's cards
		// leaves those that others may hold. Example: 6 such cards, 4 of them higher
		// than this one, and 2 possible holders give 1000 * 2 * 4 / (1 + 10 * 2) = 380.
		unplayed -= cardsInHand;
		playersHave = Math.min(unplayed, playersHave);
		bigger -= aheadCards;
		suitVal = (1000 * playersHave * bigger) / (1 + (10 * (unplayed - bigger)));
		return suitVal;
	}
	
	/* Checks whether the hand is weak enough in spades to bid nil
	 * 
	 * @return true if bids nil
	 */
	public static boolean checkNil() {
		int[] hand = cards[curPlayer];
		int[] st = new int[] {0, 0, 0, 0};
		for (int c = 0; c < hand.length; c++) {
			if (suit(hand[c]) == SPADES) {
				st[suit(hand[c])]++;
				
				// more than 3 spades or a high spade?
				if (st[suit(hand[c])] > 3 || value(hand[c]) >= KING - 4) {
					return false;
				}
			}
		}
		return true;
	}
	
	/* Get player's bid (spades mode)
	 * 
	 * @return bid
	 */
	public static int spadesMakeBid() {
		int[] hand = cards[curPlayer];
		int c;
		int spades = 0;
		// count spades until a king or ace of spades is found
		for (c = 0; c < hand.length && (suit(hand[c]) != SPADES || value(hand[c]) < KING); c++) {
			if (suit(hand[c]) == SPADES) {
				spades++;
			}
		}
		
		// bid nil with few spades and only low cards
		if (spades <= 3 && c >= hand.length) {
			boolean h = true;
			int lc = -1;
			int cc = 0;
			for (c = 0; c < hand.length && h; c++) {
				if (suit(hand[c]) != lc) {
					lc = suit(hand[c]);
					cc = 0;
				}
				cc++;
				
				// The n-th lowest card of a suit must stay under a limit: the lowest at most a
				// seven (value 5), the second at most a jack (9), the third at most a king (11);
				// from the fourth on any value passes.
				h = value(hand[c]) / cc <= Math.max(3, 6 - cc);
			}
			if (h) {
				return 0;
			}
		}
		
		// add value for high cards of each suit
		int betVal = 50;
		for (int suit = 0; suit < 4; suit++) {
			int count = 0;
			for (c = 0; c < hand.length; c++) {
				if (suit(hand[c]) == suit) {
					count++;
				}
			}
			
			// high cards counted so far in this suit
			int taken = 0;
			for (c = hand.length - 1; c >= 0; c--) {
				if (suit(hand[c]) != suit) {
					continue;
				}
				
				switch (value(hand[c])) {
				case QUEEN:
					if (count > 2) {
						if (suit == SPADES) {
							betVal += taken * 20 + 60;
						} else if (taken > 0) {
							betVal += (count >= 5) ? 20 : 40;
						} else {
							betVal += (count < 5) ? 30 : 10;
						}
					}
					continue;
					
				case KING:
					if (count > 1) {
						if (suit == SPADES) {
							betVal += 100;
						} else if (taken > 0) {
							betVal += (count < 5) ? 80 : 60;
						} else {
							betVal += (count < 5) ? 60 : 40;
						}
					}
					break;
					
				case ACE:
					betVal += (suit == SPADES) ? 100 : 90;
					break;
					
				default:
					continue;
				}
				taken++;
			}
			
			// long spades suit wins extra tricks
			if (count >= 4 && suit == SPADES) {
				betVal += (count - 3) * 100;
			}
		}
		
		int v = Math.max(1, betVal / 100);
		
		// cannot bet more than missing at all
		int teamBids[] = new int[] {0, 0};
		// Sum the bids each team has already made this round, starting at the first bidder.
		for (c = leadsTrick; c != curPlayer; c = (c + 1) % PLAYERS) {
			teamBids[c % 2] += bid[c];
		}
		// A team never bids more than 13 in total, and if all bids together would pass 13 this bid
		// drops by one, but not below 1.
		v = Math.min(v, 13 - teamBids[curPlayer % 2]);
		
		if (v > 13 - teamBids[0] - teamBids[1] && v > 1) {
			v--;
		}
		return Math.max(0, v);
	}
	
	/* Checks whether one player has taken all points so far in the hand (hearts)
	 * 
	 * @return true if nobody else has any points
	 */
	public static boolean checkForHeartsNIL() {
		int maxScore = 0;
		for (int i = 0; i < PLAYERS; i++) {
			// True only when nobody has between 1 and 12 points and somebody has 13 or more.
			if (curScore[i] > 0 && curScore[i] < 13) {
				return false;
			}
			if (curScore[i] > maxScore) {
				maxScore = curScore[i];
			}
		}
		if (maxScore >= 13) {
			return true;
		}
		return false;
	}
	
	public static int easyTurnLeads() {
		int card;
		int cardSel = -1;
		int v = 24;
		int[] hand = cards[curPlayer];

		// lead the 2 of clubs, otherwise the lowest card
		for (card = 0; card < hand.length; card++) {
			if (!isValid(card)) {
				continue;
			}
			// Card 13 is the two of clubs; otherwise the valid card with the lowest value is led,
			// since 24 is above any value.
			if (hand[card] == 13) {
				cardSel = card;
				break;
			}
			if (hand[card] >= 0 && value(hand[card]) < v) {
				v = value(hand[card]);
				cardSel = card;
			}
		}
		return cardSel;
	}
	
	public static int heartsTurnAI() {
		int c;
		int card, cardSel = -1;
		boolean hasSuit[][] = getHasSuit();
		int[] hand = cards[curPlayer];
		
		// check if I am going to play first
		if (curPlayer == leadsTrick) {
			if (GameAILevel == HARD && checkForHeartsNIL()) {
				if (curScore[curPlayer] == 0) {
					// play the highest valid card
					int cardSel2 = -1;
					int highCard2 = -1;
					for (c = 0; c < hand.length; c++) {
						if (hand[c] >= 0 && value(hand[c]) > highCard2) {
							if (!isValid(c)) {
								continue;
							}
							highCard2 = value(hand[c]);
							cardSel2 = c;
						}
					}
					card = cardSel2;
				} else {
					// play a card no other player can beat
					for (c = 0; c < hand.length; c++) {
						if (hand[c] >= 0) {
							if (!isValid(c)) {
								continue;
							}
							boolean safe = true;
							for (int p = 0; p < PLAYERS; p++) {
								if (p != curPlayer && safe) {
									for (int t = 0; t < hand.length; t++) {
										if (cards[p][t] >= 0 && cardIsBigger(cards[p][t], hand[c])) {
											safe = false;
										}
									}
								}
							}
							if (safe) {
								return c;
							}
						}
					}
					card = -1;
				}
				if (card >= 0) {
					return card;
				}
			}
			// easy mode only follow one strategy: play lower cards
			if (GameAILevel == EASY) {
				return easyTurnLeads();
			}
			
			// check if I hold the queen of spades or a higher spade
			boolean hasHighSpades = false;
			if (!out[QUEEN_OF_SPADES] && !firstTrick) {
				for (card = 0; card < hand.length; card++) {
					if (hand[card] >= QUEEN_OF_SPADES && suit(hand[card]) == SPADES) {
						hasHighSpades = true;
					}
				}
			}
			
			// hunt the queen of spades with my highest spade
			if (!hasHighSpades && !firstTrick && !out[QUEEN_OF_SPADES]) {
				// A spade lead when this hand has nothing from the queen of spades up. The hand is
				// in ascending order, so the first spade found from the end is the highest.
				for (card = hand.length - 1; card >= 0; card--) {
					if (hand[card] < 0 || suit(hand[card]) != SPADES) {
						continue;
					}
					break;
				}
				
				if (card >= 0) {
					return card;
				}
			}
				
			// choose the lowest card of the suit with the best play value
			int lastSuit = -1;
			cardSel = -1;
			// Only the first valid card of each suit is weighed, which is that suit's lowest card.
			for (card = 0; card < hand.length; card++) {
				if (hand[card] < 0 || suit(hand[card]) == lastSuit || !isValid(card)) {
					continue;
				}
				lastSuit = suit(hand[card]);
				
				if (cardSel < 0 || getAIvalueToPlay(card, hasSuit) > getAIvalueToPlay(cardSel, hasSuit)) {
					cardSel = card;
				}
			}
			
			// avoid leading the queen of spades
			if (!suitOpen && hand[cardSel] == QUEEN_OF_SPADES && getAIvalueToPlay(cardSel, hasSuit) < 1000) {
				selected = cardSel;
				findValid(1);
				cardSel = selected;
			}
			
			return cardSel;
		}
		
		// I am not leading
		int highCard, tableScore;
		int tableSuit = suit(table[leadsTrick]);
		highCard = value(table[leadsTrick]);
		// highCard ends as the highest value of the lead suit on the table, and tableScore as the
		// points already in the trick.
		for (c = 0, tableScore = 0; c < PLAYERS; c++) {
			if (table[c] >= 0) {
				tableScore += heartsPoints(table[c]);
				if (suit(table[c]) == tableSuit) {
					highCard = Math.max(highCard, value(table[c]));
				}
			}
		}
		if (GameAILevel == HARD && checkForHeartsNIL()) {
			int limit = highCard;
			int cardSel2 = -1;
			for (c = 0; c < hand.length; c++) {
				if (hand[c] >= 0 && suit(hand[c]) == tableSuit) {
					if (cardSel2 != -1 && value(hand[c]) <= limit) {
						if (value(hand[c]) >= value(hand[cardSel2])) {
							continue;
						}
					} else if (value(hand[c]) > limit) {
						limit = value(hand[c]);
					}
					cardSel2 = c;
				}
			}
			if (cardSel2 >= 0) {
				return cardSel2;
			}
			// otherwise play the lowest card
			int lowest = 24;
			for (c = 0; c < hand.length; c++) {
				if (hand[c] >= 0 && value(hand[c]) < lowest) {
					lowest = value(hand[c]);
					cardSel2 = c;
				}
			}
			if (cardSel2 >= 0) {
				return cardSel2;
			}
		}
                
		// easy mode only follow one strategy: stay below the highest card on table
		if (GameAILevel == EASY) {
			int lowestCardSel = -1;
			int lowestCard = -1;
			for (card = 0; card < hand.length; card++) {
				if (hand[card] < 0 || suit(hand[card]) != tableSuit) {
					continue;
				}
				if (lowestCardSel != -1 && value(hand[card]) >= highCard) {
					continue;
				}
				
				if (lowestCardSel == -1) {
					lowestCardSel = card;
				}
				
				// dump the queen of spades if it loses
				if (hand[card] == QUEEN_OF_SPADES && value(hand[card]) < highCard) {
					return card;
				}
				
				// highest card still below the table's highest
				if ((value(hand[card]) > lowestCard && value(hand[card]) < highCard) || hand[lowestCardSel] == QUEEN_OF_SPADES) {
					if (value(hand[card]) < highCard) {
						lowestCard = value(hand[card]);
					}
					lowestCardSel = card;
				}
			}
			
			if (lowestCardSel >= 0) {
				return lowestCardSel;
			}
			
			// otherwise play the highest valid card
			int highest = -1;
			for (card = 0; card < hand.length; card++) {
				if (hand[card] >= 0 && isValid(card) && value(hand[card]) > highest) {
					highest = value(hand[card]);
					lowestCardSel = card;
				}
			}
			if (lowestCardSel >= 0) {
				return lowestCardSel;
			}
		}
		if (hasSuit[curPlayer][tableSuit]) {
			// select the lowest valid card
			selected = -1;
			findValid(1);

			boolean playHigh = firstTrick;
			// am I the last player holding this suit?
			int c_ = (curPlayer + 1) % PLAYERS;
			while (c_ != leadsTrick && !hasSuit[c_][tableSuit]) {
				c_ = (c_ + 1) % PLAYERS;
			}
			boolean imTaker = (c_ == leadsTrick);
			
			// I take the trick anyway: play high
			if (imTaker && value(hand[selected]) > highCard) {
				playHigh = true;
			}
			
			// no penalty points on this trick?
			if (imTaker && tableScore == 0) {
				findValid(-1);

				if (getAIvalueToDiscard(selected, hasSuit) > 0) {
					playHigh = true;
				} else {
					findValid(1);
				}
			}
			
			if (playHigh) {
				// play the highest card, but not the queen of spades
				selected = 0;
				findValid(-1);
				if (hand[selected] == QUEEN_OF_SPADES) {
					findValid(-1);
				}
				
				// dump the queen of spades under a higher spade
				if (tableSuit == SPADES && highCard > QUEEN) {
					for (c = 0; c < hand.length && hand[c] != QUEEN_OF_SPADES; c++);
					if (c < hand.length) {
						return c;
					}
				}
				
				return selected;
			}
			// stay below the highest card on table
			if (value(hand[selected]) < highCard) {
				int s = selected;
				int highestBelow = s;
				for (; s < hand.length && (hand[s] < 0 || value(hand[s]) < highCard && suit(hand[s]) == tableSuit); s++) {
					if (hand[s] >= 0 && hand[highestBelow] != QUEEN_OF_SPADES) {
						highestBelow = s;
					}
				}
				return highestBelow;
			}
			
			// avoid the queen of spades
			if (hand[selected] == QUEEN_OF_SPADES) {
				findValid(1);
			}
			
			return selected;
		}

		// I can't follow suit: discard the card with the highest discard value of each suit
		selected = 0;
		findValid(-1);
		int initialFirst = selected;
		int cc = getAIvalueToDiscard(selected, hasSuit);
		int suit = suit(hand[selected]);
		findValid(-1);
		while (selected < initialFirst) {
			if (hand[selected] != QUEEN_OF_SPADES && suit(hand[selected]) == suit) {
				findValid(-1);
				continue;
			}
			
			// compute new suit value
			int discardVal = getAIvalueToDiscard(selected, hasSuit);
			if (discardVal > cc) {
				cc = discardVal;
				initialFirst = selected;
			}
			
			// change to next suit
			suit = suit(hand[selected]);
			findValid(-1);
		}
		return initialFirst;
	}

	public static int spadesTurnAI() {
		// compute which suits may be or not in other players
		boolean hasSuit[][] = getHasSuit();
		
		int c;
		int[] hand = cards[curPlayer];
		
		// get leading suit
		int leadingSuit = (curPlayer == leadsTrick) ? -1 : suit(table[leadsTrick]);

		// compute who is winning at this moment
		int playerWinning = leadsTrick;
		if (curPlayer != leadsTrick) {
			for (c = leadsTrick; c != curPlayer; c = (c + 1) % PLAYERS) {
				if (cardIsBigger(table[c], table[playerWinning])) {
					playerWinning = c;
				}
			}
		}
		
		// partner
		int partner = (curPlayer + PLAYERS / 2) % PLAYERS;
		
		// check who bid nil that is still kept
		boolean takeTricks;
		boolean teammateNil;
		if (bid[curPlayer] == 0 && curScore[curPlayer] == 0) {
			// I am going for nil
			takeTricks = false;
			teammateNil = false;
		} else if (bid[partner] == 0 && curScore[partner] == 0) {
			// my teammate is going for nil
			takeTricks = true;
			teammateNil = true;
		} else {
			takeTricks = true;
			teammateNil = false;
		}
		
		// tricks won by each team
		int teamTricksWon[] = new int[] {curScore[0] + curScore[2], curScore[1] + curScore[3]};
		
		// check if the current trick is already sure
		if (curPlayer != leadsTrick) {
			// Scan for any unplayed card that beats the current winner; finding none means the
			// trick is already certain for that team. Cards in this hand count as unplayed.
			for (c = 0; c < MAX_CARDS && (out[c] || !cardIsBigger(c, table[playerWinning])); c++);
			
			if (c >= MAX_CARDS) {
				teamTricksWon[playerWinning % 2]++;
			}
		}
		
		// estimate tricks won with spades
		if (!hasSuit[(curPlayer + 1) % PLAYERS][SPADES] && !hasSuit[(curPlayer + 3) % PLAYERS][SPADES]) {
			// both opponents have no spades
			int spadesInMyHand;
			for (c = 0, spadesInMyHand = 0; c < hand.length; c++) {
				if (hand[c] >= 0 && suit(hand[c]) == SPADES) {
					spadesInMyHand++;
				}
			}
			
			int spadesOut;
			// Cards 0 to 12 are the spades.
			for (c = 0, spadesOut = 0; c < 13; c++) {
				if (!out[c]) {
					spadesOut++;
				}
			}
			int missingSpades = spadesOut - spadesInMyHand;
			if (curPlayer != leadsTrick && suit(table[playerWinning]) == SPADES) {
				if (leadingSuit == SPADES || !hasSuit[curPlayer][leadingSuit]) {
					spadesInMyHand--;
				}
				if (playerWinning == partner) {
					missingSpades++;
				}
			}
			teamTricksWon[curPlayer % 2] += Math.max(spadesInMyHand, missingSpades);
		} else if (hasSuit[curPlayer][SPADES]) {
			// count my spades that will surely win
			int spadesMissing = 0;
			int spadesInMyHand = 0;
			for (c = hand.length - 1; c >= 0; c--) {
				if (hand[c] >= 0 && suit(hand[c]) == SPADES) {
					// unseen spades above this one
					int spadeCards = 0;
					// Count the unplayed spades above this one, stopping past the ace, where the
					// index reaches a multiple of 13.
					for (int spadeID = hand[c] + 1; spadeID % 13 != 0; spadeID++) {
						if (!out[spadeID]) {
							spadeCards++;
						}
					}
					
					if (curPlayer != leadsTrick && (leadingSuit == SPADES || !hasSuit[curPlayer][leadingSuit]) && cardIsBigger(table[playerWinning], hand[c])) {
						spadeCards++;
					}
					
					if (spadeCards > spadesInMyHand && spadeCards > spadesInMyHand + spadesMissing) {
						spadesMissing++;
					}
					spadesInMyHand++;
				}
			}
			
			teamTricksWon[curPlayer % 2] += spadesInMyHand - spadesMissing;
		}
		
		// partner has no spades: estimate opponents' spade tricks
		if (!hasSuit[partner][SPADES]) {
			int divisor = (hasSuit[(curPlayer + 1) % PLAYERS][SPADES] && hasSuit[(curPlayer + 3) % PLAYERS][SPADES]) ? 2 : 1;
			int unseen = 0;
			int possibleSureSpades = 0;
			for (int spadesID = ACE; spadesID >= 0; spadesID--) {
				if (!out[spadesID]) {
					int x = 0;
					for (int h = 0; h < hand.length; h++) {
						if (hand[h] >= 0 && suit(hand[h]) == SPADES && hand[h] >= spadesID) {
							x += divisor + 1;
						}
					}
					
					if (curPlayer != leadsTrick) {
						if ((curPlayer + 1) % PLAYERS != leadsTrick && playerWinning == partner && cardIsBigger(table[playerWinning], spadesID)) {
							x++;
						}
					}
					
					if (possibleSureSpades < x) {
						possibleSureSpades++;
					}
					unseen++;
				}
			}
			
			// Unseen spades not covered by my sure ones are shared among the opponents who may
			// still hold spades, rounded up: with divisor 2, a remainder of 5 counts as 3 tricks.
			teamTricksWon[(curPlayer + 1) % 2] += (unseen - possibleSureSpades + divisor - 1) / divisor;
		}
		
		// stop taking tricks when the bids are settled
		if (teamTricksWon[0] >= bid[0] + bid[2] && teamTricksWon[1] >= bid[1] + bid[3]) {
			takeTricks = false;
		}
		if (teamTricksWon[0] >= bid[0] + bid[2] && teamTricksWon[0] + bid[1] + bid[3] > 13) {
			takeTricks = false;
		}
		if (teamTricksWon[1] >= bid[1] + bid[3] && teamTricksWon[1] + bid[0] + bid[2] > 13) {
			takeTricks = false;
		}
		
		// select card
		if (curPlayer == leadsTrick) {
			if (takeTricks || teammateNil) {
				// lead a card that is likely to take the trick
				selected = 0;
				findValid(-1);
				int best = selected;
				// AIcardTakingValue is negative while an unseen higher card of the suit exists
				// outside this hand, so a value of 0 or more marks the current top card; a top
				// spade is led at once.
				int bestValue = AIcardTakingValue(hand[selected]);
				if (suit(hand[best]) == SPADES && bestValue >= 0) {
					return best;
				}
				findValid(-1);
				while (selected < best) {
					if (suit(hand[best]) != suit(hand[selected])) {
						int cardValue = AIcardTakingValue(hand[selected]);
						if (cardValue >= 0) {
							if (suit(hand[selected]) == SPADES) {
								return selected;
							}
							if (cardValue > bestValue) {
								best = selected;
								bestValue = cardValue;
							}
						}
					}
					findValid(-1);
				}
				
				if (bestValue >= 0) {
					return best;
				}
			}
			
			// lead a suit my partner does not have
			for (int s = 0; s < PLAYERS; s++) {
				// s runs over the four suits: lead a non-spade suit this hand holds and the
				// partner is void in.
				if (s == SPADES || !hasSuit[curPlayer][s] || hasSuit[partner][s]) {
					continue;
				}
				
				// skip it if the right opponent will trump it
				if (bid[partner] != 0 && !hasSuit[(curPlayer + 3) % PLAYERS][s]) {
					if (hasSuit[(curPlayer + 3) % PLAYERS][SPADES]) {
						continue;
					}
				}
				
				for (c = 0; hand[c] < 0 || suit(hand[c]) != s; c++);
				return c;
			}
			
			// partner goes for nil: lead my highest non-spade card
			if (teammateNil && curPlayer == 2) {
				int highCard = 0;
				int highSel = -1;
				for (int s = 1; s < 4; s++) {
					for (c = 0; c < hand.length; c++) {
						if (suit(hand[c]) == s && value(hand[c]) > value(highCard)) {
							highCard = hand[c];
							highSel = c;
						}
					}
				}
				if (highSel >= 0) {
					return highSel;
				}
			}
			
			// lead the shortest non-spade suit
			int[] suits = new int[4];
			for (c = 0; c < hand.length; c++) {
				if (hand[c] >= 0) {
					suits[suit(hand[c])]++;
				}
			}
			int foundSuit = SPADES;
			for (int s = 1; s < 4; s++) {
				if (suits[s] > 0 && (suits[foundSuit] == 0 || suits[foundSuit] > suits[s] && s != 0 || foundSuit == 0)) {
					foundSuit = s;
				}
			}
			for (c = 0; hand[c] < 0 || suit(hand[c]) != foundSuit; c++);
			return c;
		}
		
		// am I the last one following suit apart from my partner?
		boolean lastFollower = true;
		for (c = (curPlayer + 1) % PLAYERS; c != leadsTrick; c = (c + 1) % PLAYERS) {
			if (hasSuit[curPlayer][leadingSuit] == hasSuit[c][leadingSuit] && c != partner) {
				lastFollower = false;
			}
		}
		selected = -1;
		findValid(1);
		int cardSel = -1;
		int start = 0;
		if (!(!takeTricks && !teammateNil || partner != playerWinning && bid[playerWinning] <= 0 && curScore[playerWinning] <= 0
				&& (!hasSuit[curPlayer][leadingSuit] || !cardIsBigger(hand[selected], table[playerWinning])))) {
			if (hasSuit[curPlayer][leadingSuit] && suit(table[playerWinning]) == leadingSuit) {
				// play my highest card of the suit if it wins
				selected = 0;
				findValid(-1);
				if (!lastFollower && AIcardTakingValue(hand[selected]) >= 0) {
					if (hand[selected] > table[playerWinning] && (partner != playerWinning || AIcardTakingValue(table[partner]) < 0 || teammateNil)) {
						return selected;
					}
				}
				if (partner != playerWinning || teammateNil) {
					if (hand[selected] > table[playerWinning]) {
						if (!takeTricks) {
							return selected;
						}
						// lowest card that still wins
						for (c = 0; c < hand.length; c++) {
							if (hand[c] >= 0 && suit(hand[c]) == leadingSuit && hand[c] >= table[playerWinning]) {
								return c;
							}
						}
					}
				}
			}
			if (!hasSuit[curPlayer][leadingSuit]) {
				// trump the trick
				if (hasSuit[curPlayer][SPADES] && (teammateNil || partner != playerWinning)) {
					// When taking tricks, try the lowest winning spade; otherwise the highest.
					int step = takeTricks ? 1 : -1;
					for (c = takeTricks ? 0 : hand.length - 1; c >= 0 && c < hand.length
							&& (hand[c] < 0 || suit(hand[c]) != SPADES || !cardIsBigger(hand[c], table[playerWinning])); c += step);
					if (c >= 0 && c < hand.length) {
						return c;
					}
				}
			}
		}
		if (takeTricks) {
			// play the card least likely to win later, avoiding spades
			int cardSelValue = 0;
			for (; start < hand.length; start++) {
				if (hand[start] >= 0 && isValid(start)) {
					int cardValue = AIcardTakingValue(hand[start]);
					if (cardSel < 0 || suit(hand[start]) != SPADES && (suit(hand[cardSel]) == SPADES || cardValue < cardSelValue)) {
						cardSelValue = cardValue;
						cardSel = start;
					}
				}
			}
			return cardSel;
		}
		
		// card to stay below
		int tableCard = table[playerWinning];
		if (playerWinning == partner && (bid[curPlayer] != 0 || curScore[curPlayer] != 0)) {
			// lowest unseen card that beats my partner's card
			int lowestBeater = ACE;
			for (c = 0; c < MAX_CARDS; c++) {
				if (!out[c] && cardIsBigger(c, tableCard) && cardIsBigger(lowestBeater, c)) {
					int h;
					for (h = 0; h < hand.length && hand[h] != c; h++);
					if (h >= hand.length) {
						lowestBeater = c;
					}
				}
			}
			tableCard = lowestBeater;
		}
		
		// check whether any opponent after me can still beat the trick
		boolean noActivePlayers = true;
		for (c = (curPlayer + 1) % PLAYERS; c != leadsTrick; c = (c + 1) % PLAYERS) {
			if ((!hasSuit[curPlayer][leadingSuit] || (hasSuit[curPlayer][leadingSuit] && hasSuit[c][leadingSuit])) && c != partner) {
				noActivePlayers = false;
			}
		}
		if (noActivePlayers && playerWinning == partner && (bid[curPlayer] != 0 || curScore[curPlayer] != 0)) {
			// Card 12 is the ace of spades, which nothing beats, so every card counts as staying
			// below it.
			tableCard = ACE;
		}
		if (noActivePlayers) {
			for (c = 0; c < hand.length && (hand[c] < 0 || cardIsBigger(hand[c], tableCard) || !isValid(c)); c++);
			if (c >= hand.length) {
				tableCard = ACE;
			}
		}
		
		// discard the best card that does not beat the table card, preferring spades
		int best = -1;
		int bestValue = 0;
		for (c = hand.length - 1; c >= 0; c--) {
			if (hand[c] >= 0 && !cardIsBigger(hand[c], tableCard) && isValid(c)) {
				int discardValue = getAIvalueToDiscard(c, hasSuit);
				if (best < 0 || suit(hand[c]) == SPADES && suit(hand[best]) != SPADES || discardValue > bestValue) {
					best = c;
					bestValue = discardValue;
				}
			}
		}
		if (best >= 0) {
			return best;
		}
		
		for (; start < hand.length; start++) {
			if (hand[start] >= 0 && (cardSel < 0 || cardIsBigger(hand[cardSel], hand[start])) && isValid(start)) {
				cardSel = start;
			}
		}
		return cardSel;
	}
	
	/**
	 * @param card value of card to get the value for taking
	 * @return the value to take a card
	 */
	public static int AIcardTakingValue(int card) {
		int suit = suit(card);
		int bigger = 0;
		int suitSet = 0;
		for (int c = suit * 13; c < (suit + 1) * 13; c++) {
			if (!out[c]) {
				suitSet++;
				if (c > card) {
					bigger++;
				}
			}
		}
		
		// don't count cards in my own hand
		int available = 0;
		int biggerAvailable = 0;
		for (int c = 0; c < cards[curPlayer].length; c++) {
			if (cards[curPlayer][c] >= 0 && suit(cards[curPlayer][c]) == suit) {
				available++;
				if (cards[curPlayer][c] > card) {
					biggerAvailable++;
				}
			}
		}
		bigger -= biggerAvailable;
		suitSet -= available;
		if (bigger > 0) {
			return -1000 * bigger / (1 + (suitSet - bigger));
		}
		return suitSet;
	}
	
	/**
	 * @return for each player, the suits they may still have
	 */
	public static boolean[][] getHasSuit() {
		// Work on a copy, so the inferences below do not change Game.hasSuit.
		boolean hasSuit[][] = new boolean[PLAYERS][];
		for (int p = 0; p < PLAYERS; p++) {
			hasSuit[p] = new boolean[4];
			System.arraycopy(Game.hasSuit[p], 0, hasSuit[p], 0, 4);
		}

		// get number of cards in hand
		int[] hand = cards[curPlayer];
		int[] inHand = new int[] {0, 0, 0, 0};
		for (int c = 0; c < hand.length; c++) {
			if (hand[c] >= 0) {
				inHand[suit(hand[c])]++;
			}
		}
		
		// get number of cards not played yet
		int[] inDeck = new int[] {0, 0, 0, 0};
		for (int card = 0; card < MAX_CARDS; card++) {
			if (!out[card]) {
				inDeck[suit(card)]++;
			}
		}
		
		for (int s = 0; s < 4; s++) {
			// nobody else can have a suit whose remaining cards are all in my hand
			if (inDeck[s] - inHand[s] <= 0) {
				for (int p = 0; p < PLAYERS; p++) {
					hasSuit[p][s] = false;
				}
			}
			
			// check current player real cards
			hasSuit[curPlayer][s] = inHand[s] > 0;
		}
		
		return hasSuit;
	}
	
	/** Save game state */
	public static void save() {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			
			// write basic data
			out.writeByte(game);
			out.writeByte(state);
			if (state != NONE) {
				out.writeByte(suitOpen ? 1 : 0);
				out.writeByte(firstTrick ? 1 : 0);
				out.writeByte(curPlayer);
				out.writeByte(leadsTrick);
				
				// write round
				out.writeShort(round);
				
				// write out deck
				for (int i = 0; i < MAX_CARDS; i++) {
					out.writeByte(Game.out[i] ? 1 : 0);
				}
				
				// write player info
				for (int p = 0; p < PLAYERS; p++) {
					// write has suit
					for (int s = 0; s < 4; s++) {
						out.writeByte(hasSuit[p][s] ? 1 : 0);
					}
					
					// write cards
					for (int c = 0; c < 13; c++) {
						out.writeByte(cards[p][c]);
					}
				
					// write table card
					out.writeByte(table[p]);
					
					// write score
					out.writeShort(score[p]);
					out.writeByte(curScore[p]);
					
					// write pass cards / bid
					if (game == HEARTS) {
						for (int c = 0; c < 3; c++) {
							out.writeByte(passCards[p][c]);
						}
					} else {
						out.writeByte(bid[p]);
					}
				}
			}
			
			out.writeInt(GameCount);
			out.writeBoolean(NeverReview);
			out.writeInt(PublishedScore);
			
			for (int i = 0; i < Constants.MAX_SCORES_SAVED; ++i)
				out.writeInt(LeaderboardPlaces[i]);
				
			// This counter is written only on TV devices, and load reads it under the same test.
			if (MainActivity.isTV) {
				out.writeInt(GameCount_Purchase);
			}

			// copy data
			byte array[] = b.toByteArray();
			// The record goes into data at Constants.DATA_SAVE; the history goes to its own buffer
			// below.
			System.arraycopy(array, 0, data, Constants.DATA_SAVE, array.length);
		} catch (Exception e) {}
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			
			out.writeInt(prevState);
			out.writeInt(historyDrawCount);
			out.writeInt(historyCount);
			for (int i = 0; i < MAX_CARDS; i++) {	
				out.writeInt(history[i]);
			} 
			
			// copy data
			byte array[] = b.toByteArray();
			System.arraycopy(array, 0, dataHistory, 0, array.length);
		} catch (Exception e) {}
	}
	
	/* Load game state */
	public static void load() {
		try {
			for (int i = 0; i < Constants.MAX_SCORES_SAVED; i++)
				LeaderboardPlaces[i] = 0;
		}
		catch (Exception e) { }
		try { 
			// create stream
			ByteArrayInputStream b = new ByteArrayInputStream(data, Constants.DATA_SAVE, Constants.DATA_SIZE - Constants.DATA_SAVE);
			DataInputStream in = new DataInputStream(b);
			
			// read basic data
			game = in.readByte();
			state = in.readByte();
			
			// set suits
			makeSuitsOrder();
			
			if (state != NONE) {
				suitOpen = in.readByte() != 0;
				firstTrick = in.readByte() != 0;
				curPlayer = in.readByte();
				leadsTrick = in.readByte();
				
				// read round
				round = in.readShort();
				
				// read deck
				out = new boolean[Game.MAX_CARDS];
				for (int i = 0; i < Game.MAX_CARDS; i++) {
					out[i] = in.readByte() != 0;
				}
				
				// initialize
				hasSuit = new boolean[Game.PLAYERS][];
				cards = new int[Game.PLAYERS][];
				table = new int[Game.PLAYERS];
				score = new int[Game.PLAYERS];
				curScore = new int[Game.PLAYERS];
				if (game == HEARTS) {
					passCards = new int[Game.PLAYERS][];
				} else {
					bid = new int[Game.PLAYERS];
				}
				
				// read players
				for (int p = 0; p < Game.PLAYERS; p++) {
					// read has suit
					hasSuit[p] = new boolean[4];
					for (int s = 0; s < hasSuit[p].length; s++) {
						hasSuit[p][s] = in.readByte() != 0;
					}
					
					// read cards
					cards[p] = new int[13];
					for (int c = 0; c < cards[p].length; c++) {
						// readByte sign-extends, so empty slots come back as -1.
						cards[p][c] = in.readByte();
					}
					
					// read table info
					table[p] = in.readByte();
					
					// read scores
					score[p] = in.readShort();
					curScore[p] = in.readByte();
					
					if (game == HEARTS) {
						// read pass cards
						passCards[p] = new int[3];
						for (int c = 0; c < 3; c++) {
							passCards[p][c] = in.readByte();
						}
					} else {
						// read bet
						bid[p] = in.readByte();
					}
				}
				
				if (curPlayer == 0 && (state == THINKING || state == PASS_CARDS)) {
					selected = -1;
				}
			}
			
			GameCount = in.readInt();
			NeverReview = in.readBoolean();
			PublishedScore = in.readInt();
			
			for (int i = 0; i < Constants.MAX_SCORES_SAVED; ++i)
				LeaderboardPlaces[i] = in.readInt();
				
			if (MainActivity.isTV) {
				GameCount_Purchase = in.readInt();
			}
			GameAILevel = data[Constants.DATA_SPADES];
		} catch (Exception e) { }
		try {
			// create stream
			ByteArrayInputStream b = new ByteArrayInputStream(dataHistory);
			DataInputStream in = new DataInputStream(b);
			prevState = in.readInt();
			historyDrawCount = in.readInt();
			historyCount = in.readInt();
			for (int i = 0; i < MAX_CARDS; i++) {
				history[i] = in.readInt();
			}
		} catch (Exception e) { }
	}
	
	static void drawHistory(Graphics g) {
		int py = screenHeight - cardH();
		for (int i = 0; i < cards[0].length; i++) {
			// card exists?
			if (cards[0][i] >= 0) {
				int p_X = getCardX(i);
				drawCard(g, cards[0][i], p_X, py + Constants.Game_CardDY_notvalid, 0, false);
			}
		}
		// cards of the reviewed trick
		for (int i = 0; i < PLAYERS; i++) {
			// Slots of the trick being viewed, one per seat; zero means that seat has not played
			// to it.
			int hisId = historyDrawCount * PLAYERS + i;
			int x = getPaneX(i) + Constants.PANE_OFFSET_X;
			int y = getPaneY(i) + Constants.PANE_OFFSET_Y;
			if ((hisId < history.length) && (history[hisId] > 0)) {
				// Subtraction binds tighter than &, so this removes the plus-one offset and then
				// strips the winner seat kept in the high bits of the trick's first slot.
				drawCard(g, history[hisId] - 1 & 0xFFFF, x, y, 0, true);
			}
		}
		leftArrowX = Constants.PANE_OFFSET_X;
		leftArrowY = (screenHeight - getFrameHeight(R.drawable.arrow_left_1)) / 2;
		rightArrowX = screenWidth - getFrameWidth(R.drawable.arrow_right_1) - Constants.PANE_OFFSET_X;
		rightArrowY = (screenHeight - getFrameHeight(R.drawable.arrow_right_1)) / 2;

		if (historyDrawCount > 0) {
			drawFrame(g, selectLeft ? R.drawable.arrow_left_push_1 : R.drawable.arrow_left_1, leftArrowX, leftArrowY, 20);
		}
		if ((historyDrawCount < historyCount / 4) && (historyDrawCount < (history.length - 1) / 4)) {
			drawFrame(g, selectRight ? R.drawable.arrow_right_push_1 : R.drawable.arrow_right_1, rightArrowX, rightArrowY, 20);
		}
		setColor(FontColor.RED);
		// The counter shows the trick being viewed out of the finished tricks plus the one in
		// progress, capped at 13.
		drawString(g, historyDrawCount + 1 + "/" + Math.min((history.length / 4), (historyCount / 4) + 1), HistoryButtonX + (getFrameWidth(R.drawable.scroll_1) / 2), HistoryButtonY * 2 + (getFrameHeight(R.drawable.scroll_1)), 17, SIZE_MEDIUM);
	}

	static void drawHistoryButton(Graphics g) {
		// These positions are set while painting and used by procKey for hit tests on the next
		// input pass.
		HistoryButtonX = screenWidth - getFrameWidth(R.drawable.scroll_1) - Constants.PANE_OFFSET_X;
		HistoryButtonY = Constants.PANE_OFFSET_X;
		int un_pressedImgId = state != STATE_HISTORY ? R.drawable.scroll_1 : R.drawable.scrollfade_1;
		int img_id = (historyPress) ? (state != STATE_HISTORY) ? R.drawable.scroll_red_1 : R.drawable.scrollfade_red_1 : un_pressedImgId;
		drawFrame(g, img_id, HistoryButtonX, HistoryButtonY, 20);
	}
	
}
