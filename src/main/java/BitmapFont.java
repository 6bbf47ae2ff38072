/*
 * Draws text from a one-row glyph sheet with one fixed-width cell per character, where a cell's
 * column is the character's index in lowerCharset. drawString looks up each character on every
 * call, while encode does the lookup once so that drawCodes can reuse the byte indices.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{

    private Image sheet;
    /**
     * The two strings line up index for index. upperCharset holds each capital at its lowercase
     * letter's position, so 'A' at index 25 draws the 'a' cell, and '[' and ']' at 15 and 16 draw
     * the '(' and ')' cells.
     */
    private String lowerCharset = "0123456789.,:!?()+-*/#$%'abcdefghijklmnopqrstuvwxyzáàảãạăắằẳẵặâấầẩẫậéèẻẽẹêếềểễệíìỉĩịóòỏõọôốồổỗộơớờởỡợúùủũụưứừửữựýỳỷỹỵđ",
            upperCharset = "_______________[]________ABCDEFGHIJKLMNOPQRSTUVWXYZÁÀẢÃẠĂẮẰẲẴẶÂẤẦẨẪẬÉÈẺẼẸÊẾỀỂỄỆÍÌỈĨỊÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢÚÙỦŨỤƯỨỪỬỮỰÝỲỶỸỴĐ";

    private int charWidth,
            charHeight,
            color;

    public BitmapFont(Image image, int charWidth, int charHeight, int color)
    {
        this.sheet = image;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.color = color;
        // The sheet should be exactly charWidth times the lowerCharset length wide. A mismatch is
        // only printed, not rejected.
        if (sheet != null)
        {
            if (this.charWidth * lowerCharset.length() != this.sheet.getWidth())
            {
                System.out.println("Font error !!! " + this.charWidth * lowerCharset.length() + " " + this.sheet.getWidth());
            }
            else
            {
                System.out.println("Font ok !!!");
            }
        }
        else
        {
            System.out.println("Font Image error !!!");
        }
    }

    public final int textWidth(String text)
    {
        // Every character counts as one cell, including characters that have no glyph.
        return text.length() * charWidth;
    }

    public final byte[] encode(String text)
    {
        byte result[] = new byte[text.length()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = (byte) lowerCharset.indexOf(text.charAt(i));
            if (result[i] == -1)
            {
                // A character found in neither string stays -1, which drawCodes skips.
                result[i] = (byte) upperCharset.indexOf(text.charAt(i));
            }
        }
        return result;
    }

    // anchor: 0 = left, 1 = right, otherwise centered
    public final void drawAligned(String text, int x, int y, int anchor, int underline, Graphics g)
    {
        int length = text.length(),
                dx = anchor == 0 ? x
                : (anchor == 1 ? x - length * charWidth : x - ((length * charWidth) >> 1));
        if (underline == 1)
        {
            // Style 1 draws its line at y + charHeight, the first row below the glyph cells.
            g.setColor(color);
            g.drawLine(dx, y + charHeight, dx + text.length() * charWidth - 1, y + charHeight);
        }
        // The start has already been resolved, so anchor 0 is passed to keep the text from being
        // shifted a second time.
        drawString(text, dx, y, 0, g);
        // Style 2 is drawn after the text so that its mid-height strike line lies over the glyphs.
        if (underline == 2)
        {
            g.setColor(color);
            g.drawLine(dx, y + charHeight / 2, dx + text.length() * charWidth - 1, y + charHeight / 2);
        }
    }

    public final void drawString(String text, int x, int y, int anchor, Graphics g)
    {
        int length = text.length(),
                dx = anchor == 0 ? x : (anchor == 1 ? x - length * charWidth : x - ((length * charWidth) >> 1));
        int code;
        for (int i = 0; i < length; i++, dx += charWidth)
        {
            code = lowerCharset.indexOf(text.charAt(i));
            if (code == -1)
            {
                code = upperCharset.indexOf(text.charAt(i));
            }
            if (code > -1)
            {
                // Anchor 20 is TOP | LEFT. The source cell sits at code * charWidth on the sheet's
                // single row.
                g.drawRegion(sheet, code * charWidth, 0, charWidth, charHeight, 0, dx, y, 20);
            }
        }
    }

    public final void drawCodes(byte[] codes, int x, int y, int anchor, Graphics g)
    {
        int length = codes.length,
                dx = anchor == 0 ? x : (anchor == 1 ? x - length * charWidth : x - ((length * charWidth) >> 1));
        for (int i = 0; i < codes.length; i++, dx += charWidth)
        {
            if (codes[i] > -1)
            {
                g.drawRegion(sheet, codes[i] * charWidth, 0, charWidth, charHeight, 0, dx, y, 20);
            }
        }
    }
}
