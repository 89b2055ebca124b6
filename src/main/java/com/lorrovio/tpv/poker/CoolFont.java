/*
 * Loads a bitmap font from a glyph image and a byte table chosen by screen size, then measures,
 * draws and wraps text with it. Init reads either an older layout (first byte at least 0x20,
 * glyphs indexed by char code) or a newer one (glyphs numbered through character ranges), and
 * packs the glyphs row by row to find each glyph's cell in the image. getCharNumber maps a
 * character to that glyph index for charWidth, drawString and the wrapping methods. Every measured
 * width and height is multiplied by the static Scale.
 */
package com.lorrovio.tpv.poker;

import java.util.Vector;

class CoolFont {
	public class Range {
		public int End;
		public int Start;
	}
	
	/**
	 * Reads an unsigned little-endian 16-bit value, so bytes 0x34,0x12 give 0x1234.
	 */
	private static int ReadShort(byte[] data, int start)
	{
		return (data[start] & 0xFF) + ((data[start + 1] & 0xFF) << 8);
	}
	/// <summary>Corrections to image width,height from different resolutions. Added to font char widths.</summary>
	int _widthCorrection;
	int _heightCorrection;
	
	private Image _image;

	private int _firstChar, _lastChar;

	private int _imageHeight;

	/// <summary>Offset inside image, will be recalculated.</summary>
	private int[] _offsetsX, _offsetsY;

	/// <summary>Glyph widths array.</summary>
	private int[] _widths;

	private int _spaceWidth;
	private int _version;

	private int _fontHeight;
	private int _baseLine;
	private int _charOffset;
	/**
	 * Ranges in stored order; glyph indices run on consecutively from one range into the next.
	 */
	private Vector<Range> _ranges;
	private boolean _sorted;
	private int _charTopOffset;

	public CoolFont(int resource_id, int image_id)
	{
		Init(resource_id, image_id, 0, 0);
	}

	public CoolFont(int resource_id, int image_id, int h_compensation, int v_compensation)
	{
		Init(resource_id, image_id, h_compensation, v_compensation);
	}

	private void Init(int resource_id, int image_id, int h_compensation, int v_compensation)
	{
		_widthCorrection = h_compensation;
		_heightCorrection = v_compensation;
		_image = BaseClass.getImage(image_id);

		// Offsetting the resource id by Constants.ScreenSize makes each screen size read its own
		// table.
		byte[] data = BaseClass.createByteArrayFromResource(resource_id + Constants.ScreenSize);
		_firstChar = data[0] & 0xFF;
		// Old layout: byte 0 is the first char, byte 1 the last char, byte 2 the row height, then
		// one signed width byte per char.
		if (_firstChar >= 0x20) {
			//old format
			_lastChar = data[1] & 0xFF;
			_imageHeight = data[2] & 0xFF;
			_fontHeight = _imageHeight + _heightCorrection;

			_version = 0;

			// Fix offsets
			int oldX = 0;
			int oldY = 0;
			// Without an image the wrap width is 10000, so the glyphs all stay in one row.
			int iw = 10000;
			if (_image != null) iw = _image.getWidth();

			// Arrays of 256 are indexed directly by char code, which fits because lastChar comes
			// from a single byte.
			_widths = new int[256];
			_offsetsX = new int[256];
			_offsetsY = new int[256];

			for (int i = _firstChar; i <= _lastChar; i++) {
				_widths[i] = data[3 + i - _firstChar];
				// Glyphs are packed left to right, and one that would pass the image width starts
				// a new row: with width 100, oldX 95 and an 8-wide glyph, it goes to x 0 one row
				// height lower.
				if (_widths[i] + oldX > iw) {
					oldY += _imageHeight;
					oldX = 0;
				}

				_offsetsX[i] = oldX;
				_offsetsY[i] = oldY;
				oldX += _widths[i];
			}

			// Without a space glyph a space is a quarter of the row height, so 5 for height 20.
			if (_firstChar == 0x20) _spaceWidth = _widths[0x20];
			else _spaceWidth = _imageHeight/4;
		} else {
			// The new layout discards the constructor's corrections, so the width correction ends
			// up as the stored char offset alone.
			_heightCorrection = 0;
			_widthCorrection = 0;
			//new format
			_version = data[4] & 0xFF;
			int width = ReadShort(data, 5);
			_imageHeight = data[7] & 0xFF;
			_spaceWidth = data[8] & 0xFF;
			_fontHeight = data[9] & 0xFF;
			_baseLine = data[10] & 0xFF;
			// Read as a signed byte, unlike its neighbours, so the offset can be negative.
			_charOffset = data[11];
			int glyphSpace = data[12] & 0xFF;
			_charTopOffset = data[13] & 0xFF;

			_widthCorrection += _charOffset;

			_sorted = (data[14] & 0xFF) != 0;
			int rangeCount = data[15] & 0xFF;
			_ranges = new Vector<Range>();

			int ofs = 16;
			for (int i = 0; i < rangeCount; i++) {
				Range r = new Range();
				r.Start = ReadShort(data, ofs); ofs += 2;
				r.End = ReadShort(data, ofs); ofs += 2;
				_ranges.add(r);
			}

			int glyphCount = ReadShort(data, ofs);
			ofs += 2;

			_widths = new int[glyphCount];
			_offsetsX = new int[glyphCount];
			_offsetsY = new int[glyphCount];

			// Fix offsets
			int oldX = 0;
			int oldY = 0;
			for (int i = 0; i < glyphCount; i++) {
				_widths[i] = data[ofs + i];
				// Zero-width glyphs keep offset 0 and take no room in the layout.
				if (_widths[i] == 0) continue;

				// The glyphSpace terms cancel, so a new row starts when oldX plus the glyph width
				// exceeds the stored width; rows and glyphs are glyphSpace apart.
				if (_widths[i] + oldX + glyphSpace > width + glyphSpace) {
					oldY += _imageHeight + glyphSpace;
					oldX = 0;
				}

				_offsetsX[i] = oldX;
				_offsetsY[i] = oldY;
				oldX += _widths[i] + glyphSpace;
			}
		}
	}

	public int getHeight()
	{
		// With Scale 1.5, a font height of 12 and a correction of 2, this gives 21.
		return Math.round(Scale * (_fontHeight + _heightCorrection));
	}

	public int charWidth(char ch)
	{
		// Space is measured by _spaceWidth, without a range lookup, as drawString advances; in
		// both formats, so also in an old font without a space glyph.
		if (ch == 0x20)
			return Math.round(Scale * (_spaceWidth + _widthCorrection));

		if(_version == 0)
		{
			int c = getCharNumber(ch);
			// Characters below firstChar, and mapped numbers outside firstChar..lastChar, measure
			// 0.
			if (c >= _firstChar && c <= _lastChar)
				return Math.round(Scale * (_widths[c] + _widthCorrection));
			return 0;
		}
		else //new version
		{
			int c = getCharNumber(ch);
			if (c < 0) return 0;
			return Math.round(Scale * (_widths[c] + _widthCorrection));
		}
	}

	public int stringWidth(String str)
	{
		int w = 0;
		if (str != null)
		{
			int i = 0;

			while(i<str.length())
			{
				w += charWidth(str.charAt(i));
				i++;
			}
		}
		return w;
	}

	/**
	 * In the old layout, codes up to lastChar map to themselves, so callers still check firstChar.
	 * In the new layout, each range a character lies above adds its size to the index: with ranges
	 * 32..126 and 160..255, 'A' (65) gives 33 and 170 gives 95+10=105.
	 */
	int getCharNumber(int ch)
	{
		if (_version == 0) {
			if (ch <= _lastChar) return ch;

			if (ch == 8364) return 129; 	// euro sign
			if (ch == 339) return 128; 	// oe

			return -1;
		} else {
			int firstId = 0;

			for (int i = 0; i < _ranges.size(); i++) {
				Range r = _ranges.elementAt(i);

				if (ch > r.End) {
					firstId += r.End - r.Start + 1;
					continue;
				}

				if (ch >= r.Start) {
					return firstId + ch - r.Start;
				}

				// The character lies below this range's start, so it counts as missing, as 140
				// does in the example above.
				break;
			}
			return -1;
		}
	}


	public void drawChar(Graphics g, char ch, int x, int y)
	{
		// Centres the glyph both ways on x,y.
		drawString(g, ch+"", x, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	public void drawChar(Graphics g, char ch, int x, int y, int hv)
	{
		drawString(g, ch+"", x, y, hv);
	}

	public void drawString(Graphics g, String str, int x, int y, int horizontal_vertical_mode, int oldver_font_size)
	{
		if (str == null) return;

		// Apply corrections
		y += (_charTopOffset + _heightCorrection/2);

		int offset = 0;
		// HCENTER takes precedence over RIGHT; both shift x left by part or all of stringWidth.
		if ((horizontal_vertical_mode & Graphics.HCENTER) != 0) offset = stringWidth(str) / 2;
		else if ((horizontal_vertical_mode & Graphics.RIGHT) != 0) offset = stringWidth(str);
		x -= offset;

		offset = 0;
		// Vertical alignment uses the image row height, not getHeight.
		if ((horizontal_vertical_mode & Graphics.VCENTER) != 0) offset = _imageHeight/2;
		else if ((horizontal_vertical_mode & Graphics.BOTTOM) != 0) offset = _imageHeight;
		y -= offset;

		// Glyphs ending left of the clip's x are skipped but still advance x.
		int screenX = g.getClipX();
		
		// Each drawn glyph clips to its own cell, so a restore and save after it resets the clip
		// for the next glyph; the final restore balances this first save.
		g.canvas.save();

		for (int i = 0; i < str.length(); i++)
		{
			// Advances by the same amount that charWidth gives for a space.
			if (str.charAt(i) == ' ') x += Math.round(Scale * (_spaceWidth + _widthCorrection));
			else
			{
				int number = getCharNumber(str.charAt(i));
				if (number < 0) continue;

				// The drawn width leaves out the width correction, while the advance on x includes
				// it.
				int actualWidth = Math.round(_widths[number]*Scale);
				if (actualWidth == 0) continue;

				int actualHeight = getHeight();
				if (x+actualWidth>=screenX )
				{
					g.clipRect(x, y, actualWidth, actualHeight);
					if (g.getClipWidth()>0)
						g.drawImage(_image, x - Math.round(_offsetsX[number]*Scale), y - Math.round(_offsetsY[number]*Scale), Graphics.TOP | Graphics.LEFT);
					g.canvas.restore();
					g.canvas.save();
				}

				x += Math.round(Scale * (_widths[number] + _widthCorrection));
			}
		}
		
		g.canvas.restore();
	}

	public void drawString(Graphics g, String str, int x, int y, int horizontal_vertical_mode)
	{
		drawString(g, str, x, y, horizontal_vertical_mode, -1);
	}

	public void drawStrings(Graphics g, String[] str, int x, int y, int horizontal_vertical_mode)
	{
		if (str == null) return;

		// Aligns the whole block, then clears the vertical flags so each line is drawn from the
		// top, one getHeight apart.
		int h = str.length * getHeight();
		if ((horizontal_vertical_mode & Graphics.VCENTER) != 0) y -= h/2;
		else if ((horizontal_vertical_mode & Graphics.BOTTOM) != 0) y -= h;

		horizontal_vertical_mode &= ~(Graphics.BOTTOM | Graphics.VCENTER);
		for (int i = 0; i < str.length; i++, y += getHeight())
			drawString(g, str[i], x, y, horizontal_vertical_mode);
	}

	/**
	 * Returns where a line starting at start and given space pixels should end. With every char 1
	 * wide, "ab cd" and space 3 stop at 'c', and the result is 2, the space before it; "abcd" with
	 * space 2 gives 2, the first char that doesn't fit.
	 */
	public final int fit(String text, int start, int space)
	{
		int length = text.length();
		int end = start;
		int remain = space;
		int breakPos = 0;
		int spacePos = start;
		int nonspaceAwaiting = 0;
		int breakAwaiting = 0;
		boolean possibleBreak = false;

		while (start != length) {
			char c = text.charAt(start);
			if (c == '\r' || c == '\n')
				return breakPos != 0 ? end : start;

			int width = charWidth(c);
			remain -= width;
			// Chars at or below 0x20 are break points, and after a '@' the next char acts as one
			// too.
			boolean isSpecial = ((c & 0xFFFF) <= 0x20);
			if (isSpecial || nonspaceAwaiting != 0) {
				if (possibleBreak) {
					breakAwaiting = 1;
				}
				if (breakPos == 0 || breakAwaiting == 0) {
					end = start;
				}
				breakPos = 1;
			}

			if (isSpecial) {
				start++;
				nonspaceAwaiting = (c == '@' ? 1 : 0);
				continue;
			} else {
				if (breakPos != 0) {
					spacePos = start;
				}
				if (breakAwaiting == 0) {
					end = start;
				}
				if (remain < 0) {
					if (breakAwaiting != 0) {
						start = spacePos;
					}
					break;
				} else {
					breakPos = 0;
					possibleBreak = true;
					start++;
					nonspaceAwaiting = (c == '@' ? 1 : 0);
					continue;
				}
			}
		}

		// At the end of the text this returns its length, unless trailing break chars leave end
		// before them.
		return (start != length || breakPos != 0) ? end : start;
	}

	/**
	 * Shared by every font, so changing it rescales all measuring and drawing.
	 */
	static float Scale = 1.0F;

	public String[] SplitString(String str, int width)
	{
		return SplitString(str, width, null);
	}

	/**
	 * Width 0 skips measuring and splits only at newlines, and a negative width means no limit.
	 * Returns null for an empty string. Fills size, if given, with the widest line and the total
	 * height.
	 */
	public String[] SplitString(String str, int width, short[] size)
	{
		if (width < 0) width = 99999999;

		Vector packets = new Vector();

		int i = 0;
		int origin = 0;
		int realWidth = 0;
		while (origin < str.length()) {
			int end = origin;
			int right = 0;
			int index = -1;
			int index_breaks = -1;
			// position where the current line is cut
			int cut = end;

			while (right <= width)
			{
				if (width > 0)
					right += charWidth(str.charAt(end));

				boolean isSpace = str.charAt(end) == ' ';
				boolean isBreak = ".-\\/".indexOf(str.charAt(end)) >= 0;
				boolean newLine = str.charAt(end) == '\n';

				if (isSpace) index = end;
				else if (isBreak) index_breaks = end;
				else if (newLine)
				{
					cut = end;
					break;
				}

				// With width 10, 3-pixel chars and "ab cd", the 'c' reaches 12; end falls back to
				// the space at 2, so the line is "ab" and the next starts at "cd".
				if (right > width)
				{
					cut = end;
					end = index;
					break;
				}

				end++;
				if (end >= str.length())
				{
					cut = end;
					break;
				}
			}

			if (end >= 0) {
				cut = end;
			}
			else
			{
				// When a line has no space, it is cut just after its last '.', '-', '\\' or '/'.
				if (index_breaks >= 0) cut = index_breaks + 1;
				// A first glyph wider than the line still takes a line of its own.
				else if (cut == origin) cut++;
			}

			int substrLen = cut - origin;
			String substr = substrLen != 0? str.substring(origin, origin + substrLen) : "";
			packets.add(substr);

			if (width > 0)
			{
				int w = stringWidth(substr);
				if (w > realWidth) realWidth = w;
			}

			origin += substrLen;
			i++;

			// skip the separator the line was cut at, then any following spaces
			if (end >= 0) origin++;
			while (true) {
				if (origin < str.length() && str.charAt(origin) == ' ') origin++;
				else break;
			}
		}

		String[] ret = null;
		
		if (i > 0) {
			ret = new String[i];
			for (int q = 0; q < i; q++) 
				ret[q] = (String)packets.elementAt(q);
		}

		if (size != null) {
			size[0] = (short)realWidth;
			size[1] = (short)(i * getHeight());
		}

		return ret;
	}
	
	public static CoolFont MENU;
	public static CoolFont GAME;
	public static CoolFont TEXT;
	public static CoolFont BUTTONS;
	public static CoolFont DIALOG;
	public static CoolFont CAPTION;
	public static CoolFont MENU_SELECTED;
}
