/*
 * Scrollable text screen. layout splits text at each '\n' and word-wraps every paragraph into
 * lines, and it does this only once. onKey moves topItem or sets dismissed, and paint frames the
 * lines from topItem down. reset clears the scroll and dismissal but keeps the wrapped lines.
 */
package pref;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WrappedText implements Screen {

    /**
     * Stays null until layout runs. onKey and paint call lines.size(), so layout has to come
     * first.
     */
    Vector lines = null;
    boolean dismissed = false;
    int width, height;
    String text;
    String title;
    int topItem = 0;

    boolean centered;
    boolean allowButtons = false;
    
    public WrappedText(int width, int height, String title, String text) {
        this(width, height, title, text, false);
    }
        
    public WrappedText(int width, int height, String title, String text, 
            boolean centered) {
        this.width = width;
        this.height = height;
        this.title = title;
        this.text = text;
        this.centered = centered;
    }
    
    public void reset() { dismissed = false; topItem = 0; }
    public boolean isDismissed() { return dismissed; }

    void wrapLine(String line) {
        // For example, width 176 with 7-pixel characters gives 161 / 7 + 1 = 24 columns.
        int columns = (width - 15) / TextDraw.charWidth() + 1;
        StringBuffer currentWord = new StringBuffer();
        StringBuffer currentLine = new StringBuffer();
        int wordOffset = 0;
        boolean prevCharWasSpace = false;
        // An empty paragraph is kept as a blank line.
        if (line.length() <= 0) {
            lines.addElement(line);
            return;
        }
        // Copies leading spaces into currentLine. The loop also consumes the first non-space
        // character, so the for below restarts at currentLine.length() to read it again.
        do {
            if (wordOffset < line.length() && line.charAt(wordOffset++) == ' ')
                currentLine.append(" ");
            else
                break;
        } while (true);
        for (wordOffset = currentLine.length(); wordOffset < line.length(); 
                ++wordOffset) {
            char ch = line.charAt(wordOffset);
            // ' ' separates words, '~' marks a hyphenation point.
            boolean isLineBreak = ch == ' ' || ch == '~';
            if (isLineBreak) {
                // The gap counts one space after a ' ' separator, plus one for the '-' that a '~'
                // break could add.
                int gapLength = currentLine.length() == 0 ? 0 : 
                     prevCharWasSpace ? 1 + (ch == '~' ? 1 : 0) : 0;
                // When the word will not fit, the current line is emitted and the word starts the
                // next line.
                if (currentLine.length() + currentWord.length() + 
                        gapLength >= columns) {
                    if (currentLine.length() > 0) {
                        // The previous separator was '~', so the broken word gets a hyphen.
                        if (!prevCharWasSpace)
                            currentLine.append("-");
                        lines.addElement(currentLine.toString());
                        currentLine.delete(0, currentLine.length());
                    }
                    currentLine.append(currentWord);
                    currentWord.delete(0, currentWord.length());
                }
                if (currentWord.length() > 0) {
                    if ((prevCharWasSpace && currentLine.length() > 0) || 
                            currentWord.length() == 0)
                        currentLine.append(" ");
                    currentLine.append(currentWord);
                    currentWord.delete(0, currentWord.length());
                }
                prevCharWasSpace = ch == ' ';
            } else
                currentWord.append(ch);
        }
        // Flush the last word.
        if (currentWord.length() + currentLine.length() + 1 >= columns) {
            if (currentLine.length() > 0) {
                if (!prevCharWasSpace)
                    currentLine.append("-");
                lines.addElement(currentLine.toString());
                currentLine.delete(0, currentLine.length());
            }
            prevCharWasSpace = false;
        }
        if (currentWord.length() + currentLine.length() > 0) {
            if (prevCharWasSpace)
                currentLine.append(" ");
            currentLine.append(currentWord);
            lines.addElement(currentLine.toString());
        }
    }
    
    public void layout() {
        if (lines != null)
            return;
        lines = new Vector();
        int startOffset = 0, endOffset = 0;
        while (startOffset < text.length()) {
            // For example, "ab\n\ncd" yields "ab", "" and "cd". A trailing '\n' adds no extra
            // line, because the loop stops at the end of the text.
            endOffset = text.indexOf("\n", startOffset);
            if (endOffset == -1)
                endOffset = text.length();
            wrapLine(text.substring(startOffset, endOffset));
            startOffset = endOffset + 1;
        }       
    }
    
    public boolean onKey(int key) { 
        // Unlike paint, this does not reserve the 20 pixels for buttons.
        int linesPerPage = (height - 20) / TextDraw.lineHeight();
        switch (key) {
            case -7:
            case -6:
            case -5:
                dismissed = true;
                // Returns true only when dismissed or topItem changed.
                return true;
            case -4:                 // на строчку вниз
                if (topItem + linesPerPage < lines.size()) {
                    ++topItem;
                    return true;
                }
                break;
            case -3:
                if (topItem > 0) {
                    --topItem;
                    return true;
                }
                break;
            case -2:
                // Page down can leave a short last page. For example, with 30 lines at 10 per
                // page, topItem goes from 15 to 25 and shows 5 lines.
                if (topItem + linesPerPage < lines.size()) {
                    topItem += linesPerPage;
                    return true;
                }
                break;
            case -1:
                if (topItem > 0) {
                    topItem -= linesPerPage;
                    if (topItem < 0)
                        topItem = 0;
                    return true;
                }
        }
        return false; 
    }        
    
    public void paint(Graphics g) {
        // how many lines to draw.
        int maxy = height;
        if (allowButtons)   // leave space for the buttons to be drawn.
            maxy -= 20;
        
        int linesPerPage = (maxy - 20) / TextDraw.lineHeight();
        int rectx = 0;
        int rectw = width;
        int recty, recth;
        
        if (linesPerPage > lines.size()) {
            // The whole text does not fill the page.
            linesPerPage = lines.size();          
            // Short text gets a frame sized to its longest line and centred horizontally.
            recth = linesPerPage * TextDraw.lineHeight() + 6;
            // Centres the frame below a 20-pixel title strip. For example, maxy 200 with 5 lines
            // of height 12 gives recth 66 and recty 77.
            recty = (maxy - recth - 20) / 2 + 20;
            
            int rw = 0;
            // figure out the rectangle width.
            for (int i = 0; i < linesPerPage; ++i) {
                int l = ((String)lines.elementAt(i)).length();
                if (rw < l)
                    rw = l;
            }
            
            // 7 pixels per character plus 7 on each side.
            rw = rw * 7 + 14;
            rectx = (width - rw) / 2;
            rectw = rw;
        } else {
            recth = linesPerPage * TextDraw.lineHeight() + 6;
            // Longer text fills a frame aligned to the bottom edge at maxy.
            recty = maxy - recth;
        }
        Game.drawFrame(g, rectx, recty, rectw, recth);
        TextDraw.drawLabel(g, title, width / 2, recty - 10, 
                        1, 1);
        recty += 3;
        int centerx = this.centered ? width / 2 : 7;
        int alignx = this.centered ? Graphics.HCENTER : 0;
        for (int i = topItem; i < lines.size(); ++i) {
            // Stops at the first line that would reach maxy, so scrolled text never overflows the
            // frame.
            if (recty + TextDraw.lineHeight() < maxy ) {
                TextDraw.drawText(g, (String)lines.elementAt(i), centerx, recty, alignx, 0);
                recty += TextDraw.lineHeight();
            } else break;
        }
        if (allowButtons) {
            TextDraw.drawLabel(g, "Купить", 0, height, 
                                    0, 2);
            TextDraw.drawLabel(g, "Меню", width, height, 
                                    2, 2);
        }

    }
}
