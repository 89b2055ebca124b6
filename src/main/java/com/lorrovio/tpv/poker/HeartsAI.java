/*
 * Chooses which hand slot the current player should play in hearts, working on a private copy of
 * game state taken from Game's static fields or from another HeartsAI. Cards are ints 0 to 51 with
 * suit = card / 13 and value = card % 13, and a negative entry marks an empty hand or table slot.
 * turnGameAI runs heartsTurnAI, which splits on leading versus following and on GameAILevel. It
 * relies on isValid and findValid for legal plays, on getHasSuit for which players may still hold
 * each suit, and on the getAIvalueToPlay and getAIvalueToDiscard scores. findValid moves the
 * selected cursor, so callers set selected first; calcScore separately adds a finished hand's
 * curScore into score.
 */
package com.lorrovio.tpv.poker;

class HeartsAI {
    public static final int PLAYERS = 4;
    public static final int BET_TRICKS = 6;
    /**
     * Hand rows keep all 13 slots for the whole hand; a played card leaves a negative value in its
     * slot, so every scan skips entries below zero.
     */
    public static final int PLAYER_CARDS = 13;

    /* game steps */
    public static final int NONE = 0;
    public static final int THINKING = 1;
    public static final int SLIDE_CARD = 2;
    public static final int SLIDE_TRICK = 3;
    public static final int PASS_CARDS = 4;
    public static final int PASSED_CARDS = 5;
    public static final int SCORE = 7;
    public static final int SLIDE_MY_CARDS = 8;
    public static final int SLIDE_HIS_CARDS = 9;

    /* types of games */
    public static final int SPADES = 0;
    /**
     * Suit indices also serve as game types; outside hearts, isValid compares suit(card) with
     * game, so game names the trump suit.
     */
    public static final int HEARTS = 3;
    public static final int ACE = 12;
    public static final int KING = 11;
    public static final int QUEEN = 10;
    /**
     * A card number, not a value: suit 0 (spades) times 13 plus value 10 (queen) gives 10.
     */
    public static final int QUEEN_OF_SPADES = 10;
    public static int MAX_SCORE_SPADES = 500;
    public static int MAX_SCORE_HEARTS = 100;
    public static final int MAX_CARDS = 52;
    public static final int CLUBS = 1;
    public static final int DIAMONDS = 2;

    public int round;
    /* intWho is the player the AI is playing for */
    public static int intWho;
    /**
     * Static, so the Game-based constructor changes it for every instance; the copy constructor
     * leaves it as it is.
     */
    public static int GameAILevel = Game.EASY;
    /**
     * Indexed by card number 0 to 51.
     */
    public boolean[] out = new boolean[MAX_CARDS];            /* card has hit table */
    /**
     * Indexed as [player][suit].
     */
    public boolean[][] hasSuit = new boolean[PLAYERS][4];     /* player may have suit */
    public int[][] cards = new int[PLAYERS][PLAYER_CARDS];    /* player's cards */
    public int[][] drawnCards;    /* player's cards */
    /**
     * Indexed by player; -1 means that player has not yet played to this trick.
     */
    public int[] table = {-1, -1, -1, -1};   /* cards on table */
    public int[] score = new int[PLAYERS];                    /* total score */
    public int[] curScore = new int[PLAYERS];                 /* points or tricks this hand */
    public int[] bid = new int[PLAYERS];                      /* bid for each player */
    public int[] suitOrder = new int[PLAYERS];                /* what order suits should be in */
    public int step;                                          /* what step in computation */
    public int curPlayer;                                     /* whose turn */
    /**
     * Slot cursor that findValid moves; heartsTurnAI overwrites it freely, so it holds no meaning
     * between calls.
     */
    public int selected;                                      /* used by AI */
    public int game = HEARTS;                                  /* type of game we're playing */
    public int leadsTrick;                                    /* who leads trick */
    public boolean suitOpen;                                  /* has the game suit been opened */
    public int state;
    public boolean firstTrick;
    int lastCard;

    boolean[] deck = new boolean[MAX_CARDS];
    int NUM_TRY = 43;

    HeartsAI() {
    }

    /**
     * Copies the game state element by element from Game's static fields, so the AI can change its
     * own arrays without touching Game's. Each array is copied only when Game's is non-null;
     * otherwise the defaults stay. score is not copied and starts at zero.
     */
    HeartsAI(Game g) {
        if (Game.out != null)
            System.arraycopy(Game.out, 0, out, 0, MAX_CARDS);
        if (Game.hasSuit != null)
            for (int i = 0; i < PLAYERS; i++)
                System.arraycopy(Game.hasSuit[i], 0, hasSuit[i], 0, 4);
        if (Game.cards != null)
            for (int i = 0; i < PLAYERS; i++)
                System.arraycopy(Game.cards[i], 0, cards[i], 0, PLAYER_CARDS);

        if (Game.bid != null)
            System.arraycopy(Game.bid, 0, bid, 0, PLAYERS);
        if (Game.suitOrder != null)
            System.arraycopy(Game.suitOrder, 0, suitOrder, 0, 4);
        if (Game.curScore != null)
            System.arraycopy(Game.curScore, 0, curScore, 0, PLAYERS);
        if (Game.table != null)
            System.arraycopy(Game.table, 0, table, 0, PLAYERS);

        step = Game.step;
        curPlayer = Game.curPlayer;
        leadsTrick = Game.leadsTrick;
        suitOpen = Game.suitOpen;
        firstTrick = Game.firstTrick;
        GameAILevel = Game.GameAILevel;
        // The AI acts for whoever is to play at the time of the snapshot.
        intWho = curPlayer;
    }

    /**
     * Same copy as the Game-based constructor, taken from another instance; game, state, score and
     * round keep their defaults, so state is never PASS_CARDS in the copy.
     */
    HeartsAI(HeartsAI g) {
        if (g.out != null)
            System.arraycopy(g.out, 0, out, 0, MAX_CARDS);
        if (g.hasSuit != null)
            for (int i = 0; i < PLAYERS; i++)
                System.arraycopy(g.hasSuit[i], 0, hasSuit[i], 0, 4);
        if (g.cards != null)
            for (int i = 0; i < PLAYERS; i++)
                System.arraycopy(g.cards[i], 0, cards[i], 0, PLAYER_CARDS);

        if (g.bid != null)
            System.arraycopy(g.bid, 0, bid, 0, PLAYERS);
        if (g.suitOrder != null)
            System.arraycopy(g.suitOrder, 0, suitOrder, 0, 4);
        if (g.curScore != null)
            System.arraycopy(g.curScore, 0, curScore, 0, PLAYERS);
        if (g.table != null)
            System.arraycopy(g.table, 0, table, 0, PLAYERS);

        step = g.step;
        curPlayer = g.curPlayer;
        leadsTrick = g.leadsTrick;
        suitOpen = g.suitOpen;
        firstTrick = g.firstTrick;
        intWho = curPlayer;

    }

    /**
     * Returns a slot index into cards[curPlayer], not a card number.
     */
    int turnGameAI() {
        return heartsTurnAI();
    }

    /* at the end of a hand, add curScore to score */
    void calcScore() {
        if (game == HEARTS) {
            int i;
            // Hearts carry 1 point each and the queen of spades 13, so 26 means one player took
            // every point.
            for (i = 0; i < PLAYERS; i++)
                if (curScore[i] >= 26)
                    break;
            // Shooting the moon: each score becomes 26 minus itself, so {26,0,0,0} turns into
            // {0,26,26,26}.
            if (i < PLAYERS)
                for (i = 0; i < PLAYERS; i++)
                    curScore[i] = 26 - curScore[i];
            for (i = 0; i < PLAYERS; i++)
                score[i] += curScore[i];
        } else {
            // Partnership scoring: players p and p + 2 form a team, and the loop runs only for p =
            // 0 and 1.
            for (int p = 0; p < 2; p++) {
                int bet = bid[p] + bid[p + 2];
                int total = 0;
                for (int i = p; i < PLAYERS; i += 2) {
                    // A zero bid gains 100 if the player took no tricks and loses 100 otherwise.
                    if (bid[i] == 0)
                        score[p] += (curScore[i] > 0) ? -100 : 100;
                    total += curScore[i];
                }
                // Ten points per trick bid, added when the team reached its bid and subtracted
                // when it fell short; bet 5 with 7 tricks gives +50.
                score[p] += 10 * bet * ((total >= bet) ? 1 : -1);
                if (total > bet) {
                    // Overtricks collect in the units digit; the +10 and second modulo keep old in
                    // 0 to 9 even when the score is negative.
                    int old = (score[p] % 10 + 10) % 10;
                    int newTotal = old + total - bet;
                    score[p] += total - bet;
                    if (newTotal >= 10)
                        score[p] -= (newTotal / 10) * 100;
                }
                // Both partners always show the same team score.
                score[p + 2] = score[p];
            }
        }
    }


    /* return the suit of a card.  Spades = 0, clubs = 1, diamonds = 2,
       hearts = 3 */
    static int suit(int card) {
        // Example: card 23 gives suit 1 (clubs) and value 10 (queen).
        return card / 13;
    }

    /* return the value of a card.  2 = 0, 3 = 1, etc., ace = 12 */
    static int value(int card) {
        return (card % 13);
    }

    /* return true if card beats best; in hearts nothing trumps, so an off-suit card never wins */
    static boolean cardIsBigger(int card, int best) {
        return suit(card) == suit(best) && value(card) > value(best);
    }


    /* return whether selected is a valid selection */
    boolean isValid(int selected) {
        // selected is a slot index; the card number comes from the current player's row.
        int card = cards[curPlayer][selected];
        if (card < 0) {
            return false;    /* no card in this slot */
        }


        if (state == PASS_CARDS)
            return true;        /* choosing cards to pass */

        /* code for hearts */
        if (game == HEARTS) {
            // The player leading the first trick may play only card 13, the two of clubs (suit 1,
            // value 0).
            if (firstTrick && curPlayer == leadsTrick && (suit(card) != CLUBS || value(card) != 0))
                return false;
            // The queen of spades is refused on the first trick whoever plays it.
            if (firstTrick && card == QUEEN_OF_SPADES)
                return false;

            {
                // Here game is HEARTS, so the loop looks for any card that is not a heart.
                int i;
                for (i = 0; i < cards[curPlayer].length; i++)
                    if (cards[curPlayer][i] >= 0 && suit(cards[curPlayer][i]) != game)
                        break;
                boolean hasNonGameSuit = i < cards[curPlayer].length;

                // No heart on the first trick unless the hand holds nothing but hearts.
                if (firstTrick && suit(card) == HEARTS && hasNonGameSuit) {
                    return false;
                }
            }
            // Hearts may not be led until opened, unless the hand holds only hearts.
            if (curPlayer == leadsTrick && suit(card) == HEARTS && !suitOpen) {
                int i;
                for (i = 0; i < cards[curPlayer].length; i++)
                    if (cards[curPlayer][i] >= 0 && suit(cards[curPlayer][i]) != game)
                        break;
                if (i < cards[curPlayer].length)
                    return false;
            }
            if (curPlayer == leadsTrick)
                return true;

            // The led suit is read from the leader's card on the table, which must already be set
            // when following.
            int firstsuit = suit(table[leadsTrick]);
            int i;
            for (i = 0; i < cards[curPlayer].length; i++)
                if (cards[curPlayer][i] >= 0 && suit(cards[curPlayer][i]) == firstsuit)
                    break;
            // Must follow the led suit if any card of it is held; otherwise any card is allowed.
            if (i < cards[curPlayer].length && suit(card) != firstsuit)
                return false;
            return true;
        }

        /* code for other games (spades) */
        if (curPlayer == leadsTrick) {
            // Trump may not be led before it is opened unless the hand holds only trump.
            if (suit(card) == game && !suitOpen) {
                int i;
                for (i = 0; i < cards[curPlayer].length; i++)
                    if (cards[curPlayer][i] >= 0 && suit(cards[curPlayer][i]) != game)
                        break;
                if (i < cards[curPlayer].length)
                    return false;
            }
            return true;
        }

        int firstsuit = suit(table[leadsTrick]);
        int i;
        for (i = 0; i < cards[curPlayer].length; i++)
            if (cards[curPlayer][i] >= 0 && suit(cards[curPlayer][i]) == firstsuit)
                break;
        if (i < cards[curPlayer].length && suit(card) != firstsuit) {
            return false;
        }

        return true;
    }

    /* go to the next valid card, starting at selected and depending on dir. dir can
     *     be positive or negative, but we handle gracefully if it's too big */
    void findValid(int dir) {
        // Adding the row length keeps the modulo non-negative: selected -1 with dir 1 gives slot
        // 0, and slot 0 with dir -1 wraps to slot 12.
        selected = (selected + dir + cards[curPlayer].length) % cards[curPlayer].length;
        // Keeps stepping in the same direction until a legal slot is found; at least one legal
        // slot must exist, or the loop does not stop.
        while (!isValid(selected))
            selected = (selected + dir + cards[curPlayer].length)
                    % cards[curPlayer].length;
    }

    /* rate how good it is to discard this card; higher is better */
    int getAIvalueToDiscard(int card, boolean[][] hasSuit) {
        // card is a slot index; the hasSuit parameter shadows the field, and null means assume
        // three other players may hold the suit.
        int baseSuit = suit(cards[curPlayer][card]);
        int base = baseSuit * 13;
        int next = base;
        int myTotal = 0, value = 0;
        // For each held card of the suit up to this slot, gap counts unplayed cards of the suit
        // below it, less twice the held cards already counted. Example: a first held card with 3
        // unplayed cards below gives add 3000 and value 3000.
        for (int gap = 0, i = 0; i <= card; i++)
            if (cards[curPlayer][i] >= 0 && suit(cards[curPlayer][i]) == baseSuit) {
                while (next < cards[curPlayer][i]) {
                    if (!out[next])
                        gap++;
                    next++;
                }
                int add = 1000 * Math.max(0, gap - myTotal * 2);
                myTotal++;
                value = Math.max(value, add / myTotal);
            }
        int total = 0;
        while (base < (baseSuit + 1) * 13) {
            if (!out[base])
                total++;
            base++;
        }
        int mySuitCards = 0;
        for (int i = 0; i < cards[curPlayer].length; i++)
            if (cards[curPlayer][i] >= 0 && suit(cards[curPlayer][i]) == baseSuit)
                mySuitCards++;

        // Starts at -1 so the current player's own true flag is not counted, leaving the number of
        // other players who may hold the suit.
        int cardsThere = -1;
        if (hasSuit == null)
            cardsThere = 3;
        else
            for (int j = 0; j < PLAYERS; j++)
                if (hasSuit[j][baseSuit])
                    cardsThere++;

        // Unplayed cards of the suit outside this hand, capped by how many players can hold them;
        // the value shrinks as that grows, so 3000 with total 2 becomes 1000.
        total = Math.min(total - mySuitCards, cardsThere);
        if (total > 0)
            value = value / (total + 1);
        return value;
    }

    /* copy of hasSuit, corrected with what the current player knows */
    boolean[][] getHasSuit() {
        // Builds a fresh two-level copy so the adjustments below never change the hasSuit field.
        boolean suitReturn[][] = new boolean[PLAYERS][];
        /* copy that array */
        for (int i = 0; i < PLAYERS; i++) {
            suitReturn[i] = new boolean[4];
            System.arraycopy(hasSuit[i], 0, suitReturn[i], 0, 4);
        }

        /* easier to refer to */
        int cards[] = this.cards[curPlayer];
        int i;

        /* how many of each suit we have left */
        int mine[] = new int[4];
        for (i = 0; i < cards.length; i++)
            if (cards[i] >= 0)
                mine[suit(cards[i])]++;

        int count[] = new int[4];
        for (i = 0; i < MAX_CARDS; i++)
            if (!out[i])
                count[suit(i)]++;

        for (i = 0; i < 4; i++) {
            /* if no one else has it, no one has it */
            if (count[i] - mine[i] <= 0)
                for (int j = 0; j < PLAYERS; j++)
                    suitReturn[j][i] = false;
            /* we know our own suits */
            suitReturn[curPlayer][i] = mine[i] > 0;
        }
        return suitReturn;
    }


    /**
     * True only when no player has 1 to 12 points and some player has at least 13: {0,14,0,0}
     * gives true, {0,14,1,0} and {0,0,0,0} give false.
     */
    boolean checkForHeartsNIL() {
        int max = 0;

        for (int i = 0; i < PLAYERS; i++) {
            if (curScore[i] > 0 && curScore[i] < 13) {
                return false;
            }
            if (curScore[i] > max)
                max = curScore[i];
        }
        return max >= 13;
    }


    //Easy play when leading: lead the two of clubs if we have it, otherwise a
    //card that cannot win the trick in a suit others still hold (queen of
    //spades last), otherwise our lowest card
    int easyTurnLeads() {
        int playerCards[] = cards[curPlayer];
        int bestCard = -1;
        int second = -1;
        // 24 is above any value (ace is 12), so the first valid card other than the queen of
        // spades always sets it.
        int minCardValue = 24;
        for (int selectedCard = 0; selectedCard < playerCards.length; selectedCard++) {
            if (!isValid(selectedCard))
                continue;

            // two of clubs
            if (playerCards[selectedCard] == 13)
                return selectedCard;
            else if (playerCards[selectedCard] >= 0 && value(playerCards[selectedCard]) < minCardValue && playerCards[selectedCard] != QUEEN_OF_SPADES) {
                minCardValue = value(playerCards[selectedCard]);
                bestCard = selectedCard;
            }

            // safe stays true only if no card of this suit in another hand is lower than ours, so
            // ours cannot win the trick; suitSafe needs some other hand to hold the suit. Both
            // read the other players' real hands.
            boolean safe = true;
            boolean suitSafe = false;
            for (int otherPlayer = 0; otherPlayer < PLAYERS; otherPlayer++) {
                if (otherPlayer == curPlayer)
                    continue;
                for (int otherPlayerCard = 0; otherPlayerCard < playerCards.length; otherPlayerCard++) {
                    if (cards[otherPlayer][otherPlayerCard] >= 0 && suit(cards[otherPlayer][otherPlayerCard]) == suit(playerCards[selectedCard]))
                        suitSafe = true;
                    if (cards[otherPlayer][otherPlayerCard] >= 0 && cardIsBigger(playerCards[selectedCard], cards[otherPlayer][otherPlayerCard]))
                        safe = false;
                }
            }
            if (safe && suitSafe) {
                if (playerCards[selectedCard] != QUEEN_OF_SPADES)
                    return selectedCard;
                else
                    second = selectedCard;
            }

        }

        // A queen of spades that passed the check is preferred over the lowest card.
        if (second >= 0)
            return second;
        if (bestCard >= 0)
            return bestCard;


        // Reached only when every valid slot held the queen of spades or none was valid; returns
        // the first valid slot, or -1 if none.
        for (int selectedCard = 0; selectedCard < playerCards.length; selectedCard++) {
            if (!isValid(selectedCard))
                continue;

            if (bestCard < 0)
                bestCard = selectedCard;
        }
        return bestCard;

    }

    /* return int of how much you'd like to use this card */
    public int getAIvalueToPlay(int card, boolean[][] hasSuit) {
        // card is a slot index; unlike getAIvalueToDiscard, hasSuit must be non-null here.
        int base = cards[curPlayer][card];
        int baseSuit = suit(base);
        int cardsThere = -1;
        for (int i = 0; i < PLAYERS; i++)
            if (hasSuit[i][baseSuit])
                cardsThere++;

        int total = 0, higher = 0;
        for (int i = baseSuit * 13; i < (baseSuit + 1) * 13; i++)
            if (!out[i]) {
                total++;
                if (i > base)
                    higher++;
            }
        int myTotal = 0, myHigher = 0;
        for (int i = 0; i < cards[curPlayer].length; i++)
            if (cards[curPlayer][i] >= 0 && suit(cards[curPlayer][i]) == baseSuit) {
                myTotal++;
                if (cards[curPlayer][i] > base)
                    myHigher++;
            }
        total -= myTotal;
        int count = Math.min(total, cardsThere);
        higher -= myHigher;

        // More unplayed higher cards raise the score and lower ones cut it. Example: 4 unplayed
        // cards of the suit elsewhere, 3 of them higher, 3 possible holders: 1000*3*3/(1+10*1) =
        // 818.
        return 1000 * count * higher / (1 + 10 * (total - higher));
    }

    /**
     * Points a card is worth in hearts; 13 hearts plus the queen make the 26 that calcScore
     * checks.
     */
    int heartsPoints(int card) {
        if (suit(card) == HEARTS)
            return 1;
        else if (card == QUEEN_OF_SPADES)
            return 13;
        return 0;
    }

    int heartsTurnAI() {
        int bestLead = -1, max = -1;
        int theCard = -1;
        // Uses the corrected copy, so the current player's own suit flags match the real hand.
        boolean[][] hasSuit = getHasSuit();

        /* current player's cards */
        int turnCards[] = cards[curPlayer];
        if (curPlayer == leadsTrick) {
            if (GameAILevel == Game.HARD) {
                // With no points held, the highest valid card by value is led; otherwise the first
                // valid card that no other hand can beat, read from their real cards.
                if (checkForHeartsNIL()) {
                    if (curScore[curPlayer] == 0) {
                        int highest = -1;
                        for (int i = 0; i < turnCards.length; i++) {
                            if (turnCards[i] < 0)
                                continue;
                            if (value(turnCards[i]) > highest && isValid(i)) {
                                highest = value(turnCards[i]);
                                theCard = i;
                            }
                        }
                    } else {
                        for (int i = 0; i < turnCards.length; i++) {
                            if (turnCards[i] < 0)
                                continue;
                            if (!isValid(i))
                                continue;

                            boolean found = true;
                            for (int j = 0; j < PLAYERS; j++)
                                if (j != curPlayer && found) {
                                    for (int i2 = 0; i2 < turnCards.length; i2++)
                                        if (cards[j][i2] >= 0 && cardIsBigger(cards[j][i2], turnCards[i]))
                                            found = false;
                                }
                            if (found)
                                return i;
                        }
                    }
                }
                // theCard is set only by the zero-points branch; the other branch returns directly
                // or falls through.
                if (theCard >= 0)
                    return theCard;
            }
            // easy mode only follows one strategy when leading
            if (GameAILevel == Game.EASY)
                return easyTurnLeads();
            // Cards 10, 11 and 12 are the queen, king and ace of spades.
            boolean isSafeQueen = false;
            if (!out[QUEEN_OF_SPADES] && !firstTrick) {
                // do we hold the queen of spades or a higher spade?
                for (int i = 0; i < turnCards.length; i++)
                    if (turnCards[i] >= QUEEN_OF_SPADES && suit(turnCards[i]) == SPADES)
                        isSafeQueen = true;
            }
            // if not, lead a spade to flush out the queen
            if (!isSafeQueen && !firstTrick && !out[QUEEN_OF_SPADES]) {
                theCard = -1;
                // Scans from the last slot down, taking the spade in the highest occupied slot.
                for (int i = turnCards.length - 1; theCard < 0 && i >= 0; i--)
                    if (turnCards[i] >= 0 && suit(turnCards[i]) == SPADES)
                        theCard = i;
                if (theCard >= 0)
                    return theCard;
            }
            // pick the best card to lead, checking the first valid card of each suit
            int checkedSuit = -1;
            // checkedSuit remembers only the last suit scored, so repeats are skipped only when a
            // suit's slots are adjacent.
            for (int selectedCard = 0; selectedCard < turnCards.length; selectedCard++) {
                if (turnCards[selectedCard] < 0)
                    continue;

                int newSuit = suit(turnCards[selectedCard]);
                // already looked at this suit, no reason to look again.
                if (newSuit == checkedSuit)
                    continue;

                if (!isValid(selectedCard))
                    continue;
                checkedSuit = newSuit;
                // Keeps the highest getAIvalueToPlay score; on a tie the earlier slot stays.
                if (bestLead == -1 || getAIvalueToPlay(selectedCard, hasSuit) > getAIvalueToPlay(bestLead, hasSuit))
                    bestLead = selectedCard;
            }
            // avoid leading the queen of spades unless it looks safe
            theCard = bestLead;
            // Before the suit is open, a queen of spades lead scoring under 1000 is swapped for
            // the next valid slot after it.
            if (!suitOpen && turnCards[bestLead] == QUEEN_OF_SPADES && getAIvalueToPlay(bestLead, hasSuit) < 1000) {
                selected = bestLead;
                findValid(1);
                theCard = selected;
            }
            return theCard;
        }

        // When following, total collects the points already on the table and max the highest value
        // played in the led suit.
        int total = 0;
        int firstsuit = suit(table[leadsTrick]);
        int maxindex;
        max = value(table[leadsTrick]);
        // count points on the table and find the highest card of the led suit
        for (maxindex = 0; maxindex < PLAYERS; maxindex++) {
            if (table[maxindex] < 0)
                continue;
            total += heartsPoints(table[maxindex]);
            if (suit(table[maxindex]) != firstsuit)
                continue;
            max = Math.max(max, value(table[maxindex]));
        }


        if (GameAILevel == Game.HARD) {
            if (checkForHeartsNIL()) {
                // Follows with the led suit, taking any card above the current high and otherwise
                // a lower one. Example: max 5 and slot values 3, 8, 10 in order: 3 is taken first,
                // then 8 (high becomes 8), then 10.
                int minCardValue = max;
                int bestCard = -1;
                for (int selectedCard = 0; selectedCard < turnCards.length; selectedCard++) {
                    if (turnCards[selectedCard] < 0)
                        continue;
                    if (suit(turnCards[selectedCard]) == firstsuit) {
                        if (bestCard == -1 || (value(turnCards[selectedCard]) > minCardValue) || (value(turnCards[selectedCard]) < value(turnCards[bestCard]))) {
                            if (value(turnCards[selectedCard]) > minCardValue)
                                minCardValue = value(turnCards[selectedCard]);
                            bestCard = selectedCard;
                        }
                    }
                }
                if (bestCard >= 0)
                    return bestCard;

                // No card of the led suit: the lowest value card in the hand, whatever its suit.
                minCardValue = 24;
                for (int selectedCard = 0; selectedCard < turnCards.length; selectedCard++) {
                    if (turnCards[selectedCard] < 0)
                        continue;
                    if (value(turnCards[selectedCard]) < minCardValue) {
                        minCardValue = value(turnCards[selectedCard]);
                        bestCard = selectedCard;
                    }
                }
                if (bestCard >= 0)
                    return bestCard;
            }
        }


        if (GameAILevel == Game.EASY) {
            int cardBelowMax = -1;
            int highestBelowMax = -1;

            for (int selectedCard = 0; selectedCard < turnCards.length; selectedCard++) {
                if (turnCards[selectedCard] < 0 || suit(turnCards[selectedCard]) != firstsuit)
                    continue;
                if (cardBelowMax == -1)
                    cardBelowMax = selectedCard;

                // A queen of spades below the high card is dropped at once; otherwise the highest
                // card under max is kept, and a queen held as the pick is replaced by the next
                // card of the suit. Example: max 9 with values 2, 7, 11 gives 7.
                if (turnCards[selectedCard] == QUEEN_OF_SPADES && value(turnCards[selectedCard]) < max) {
                    return selectedCard;
                } else if ((value(turnCards[selectedCard]) > highestBelowMax && value(turnCards[selectedCard]) < max) || turnCards[cardBelowMax] == QUEEN_OF_SPADES) {
                    if (value(turnCards[selectedCard]) < max)
                        highestBelowMax = value(turnCards[selectedCard]);
                    cardBelowMax = selectedCard;
                }
            }

            if (cardBelowMax >= 0)
                return cardBelowMax;

            // no card of the led suit: play the highest valid card
            int highestValue = -1;

            for (int i = 0; i < turnCards.length; i++) {
                if (turnCards[i] < 0)
                    continue;
                if (isValid(i) && value(turnCards[i]) > highestValue) {
                    highestValue = value(turnCards[i]);
                    cardBelowMax = i;
                }
            }
            if (cardBelowMax >= 0)
                return cardBelowMax;

        }
        // Reached by other levels, and by the earlier branches when they return nothing; the
        // own-row flag from getHasSuit is true exactly when the hand holds the led suit.
        if (hasSuit[curPlayer][firstsuit]) {
            selected = -1;
            // From -1, moving forward lands on the first valid slot.
            findValid(1);
            boolean win = firstTrick;
            /* see if we're the last to play who may have this suit */
            int p = (curPlayer + 1) % PLAYERS;
            while (p != leadsTrick && !hasSuit[p][firstsuit])
                p = (p + 1) % PLAYERS;
            boolean lastone = p == leadsTrick;
            // Even our first valid card beats the table, so the trick is won anyway and a high
            // card can be spent.
            if (lastone && value(turnCards[selected]) > max)
                win = true;
            /* if last one and no points on the table, consider taking the trick */
            if (lastone && total == 0) {
                // Moving back from the first valid slot wraps to the last valid slot; if that card
                // is not worth discarding, step forward again to the first.
                findValid(-1);
                /* take it if our highest card is worth getting rid of */
                if (getAIvalueToDiscard(selected, hasSuit) > 0)
                    win = true;
                else
                    findValid(1);
            }
            if(win){
                // From slot 0, moving back wraps to the last valid slot; a queen of spades there
                // is passed over for the one before it.
                selected = 0;
                findValid(-1);
                if (turnCards[selected] == QUEEN_OF_SPADES) {
                    findValid(-1);
                }
                // A king or ace of spades is on the table, so a held queen of spades can go under
                // it.
                if(firstsuit == SPADES && max > QUEEN) {
                    int index = 0;
                    for (; index < turnCards.length && turnCards[index] != QUEEN_OF_SPADES; index++) ;
                    if (index < turnCards.length)
                        return index;
                }
                return selected;
            }
            // Our card is below max: walk upward over empty slots and led-suit cards still under
            // max, keeping the last one, except that once the queen of spades is kept it stays.
            if (value(turnCards[selected]) < max) {
                int i;
                int maxnum = i = selected;
                /* play the highest card that still stays under the winning card */
                while (i < turnCards.length && (turnCards[i] < 0 || (value(turnCards[i]) < max && suit(turnCards[i]) == firstsuit))) {
                    if (turnCards[i] >= 0) {
                        if (turnCards[maxnum] != QUEEN_OF_SPADES) {
                            maxnum = i;
                        }
                    }
                    i++;
                }
                return maxnum;
            } else {
                // Our first valid card already beats the table; a queen of spades is swapped for
                // the next valid slot.
                if (turnCards[selected] == QUEEN_OF_SPADES) {
                    findValid(1);
                }
                return selected;
            }
        }
        // Cannot follow suit: starts from the last valid slot and scores discards.
        selected = 0;
        findValid(-1);
        maxindex = selected;
        int maxnum = getAIvalueToDiscard(selected, hasSuit);
        int lastSuit = suit(turnCards[selected]);

        findValid(-1);
        // Moves down through valid slots, scoring only the queen of spades and the first card met
        // of each new suit; the loop ends when findValid wraps to a slot at or above maxindex, and
        // ties keep the later slot.
        while (selected < maxindex) {
            if (turnCards[selected] == QUEEN_OF_SPADES || suit(turnCards[selected]) != lastSuit) {
                int num = getAIvalueToDiscard(selected, hasSuit);
                if (num > maxnum) {
                    maxnum = num;
                    maxindex = selected;
                }
                lastSuit = suit(turnCards[selected]);
            }
            findValid(-1);
        }
        return maxindex;

    }
}
