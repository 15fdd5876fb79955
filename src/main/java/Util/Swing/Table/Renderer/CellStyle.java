/*
 * Holds a table cell's background and foreground colors and its italic, bold and underline flags,
 * and applies them to a component. configureStyle sets each color that is not null, then builds a
 * new Font from a TextAttribute map that holds only the flags that are set. equals and hashCode
 * use the three flags and both colors. Font family and size are stored for callers but are not
 * read by configureStyle, equality, hashing or toString.
 */
package Util.Swing.Table.Renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;


public class CellStyle
{
	/**
	 * White background and black foreground when built with the no-argument constructor.
	 */
	private Color _cellBackground;
	private Color _cellForeground;
        boolean _italic;
        boolean _bold;
        boolean _underlined;
        /**
         * Family and size only pass through their getters and setters.
         */
        String _familyFont;
        int _sizeFont;


        public CellStyle()
        {
            this(Color.WHITE, Color.BLACK);
        }
        public CellStyle(Color bg, Color fg)
        {
            _cellBackground=bg;
            _cellForeground=fg;
        }

        public Color getBGColor()
        {
           return _cellBackground;
        }
        public void setBGColor(Color bg)
        {
            _cellBackground = bg;
        }

        public Color getFGColor()
        {
           return _cellForeground;
        }
        public void setFGColor(Color fg)
        {
            _cellForeground = fg;
        }

        public String getFamilyFont()
        {
           return _familyFont;
        }
        public void setFamilyFont(String familyFont)
        {
            _familyFont=familyFont;
        }

        public int getSizeFont()
        {
           return _sizeFont;
        }
        public void setSizeFont(int size)
        {
            _sizeFont=size;
        }



        public boolean isItalic()
        {
            return _italic;
        }
        public void setItalic(boolean italic)
        {
            _italic=italic;
        }

        public boolean isBold()
        {
            return _bold;
        }
        public void setBold(boolean bold)
        {
            _bold=bold;
        }


        public boolean isUnderlined()
        {
            return _underlined;
        }
        public void setUnderlined(boolean underlined)
        {
            _underlined=underlined;
        }

        public void configureStyle(Component comp)
        {
            if ( comp==null )
                return;

            // A null color leaves the component's current color in place.
            if (getBGColor()!=null)
                comp.setBackground(_cellBackground);
            if (getFGColor()!=null)
                comp.setForeground(_cellForeground);

            // Only the attributes that are set go into the map; for every other attribute, family
            // and size included, the Font takes its own default instead of keeping the component's
            // font.
            Map<TextAttribute, Object> obj = new HashMap<TextAttribute, Object>();
            if (isItalic())
                obj.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            if (isUnderlined())
                obj.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            if (isBold())
                obj.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

            // Replaces the component's whole font, so any font set earlier on the component is
            // lost.
            Font f = new Font(obj);

            comp.setFont(f);
        }


        public boolean equalsStyle(CellStyle obj)
        {
            // Compares the flags first, then the colors through equals on this style's colors, so
            // those colors and obj must not be null.
            boolean verif = true;

            verif = verif && (isBold()   ==obj.isBold());
            verif = verif && (isUnderlined()     ==obj.isUnderlined());
            verif = verif && (isItalic()     ==obj.isItalic());
            verif = verif && getBGColor().equals(obj.getBGColor());
            verif = verif && getFGColor().equals(obj.getFGColor());

            return verif;
        }

        @Override
	public boolean equals(Object obj)
        {
		// A null or a non-CellStyle argument gives false.
		if (obj instanceof CellStyle )
			return equalsStyle((CellStyle) obj);
		else
			return false;
	}

        @Override
	public int hashCode()
        {
		// Hashes the same five fields that equalsStyle compares, so equal styles give equal
		// hashes.
		return java.util.Objects.hash(_bold, _underlined, _italic, _cellBackground, _cellForeground);
	}

        @Override
	public String toString()
        {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
                sb.append("BackGround Color : ");
                sb.append(getBGColor());
                sb.append('|');
                sb.append("ForeGround Color : ");
                sb.append(getFGColor());
                sb.append('|');
                sb.append("is Bold:");
                sb.append(isBold());
                sb.append('|');
                sb.append("is Italic:");
                sb.append(isItalic());
                sb.append('|');
                sb.append("is Underlined:");
                sb.append(isUnderlined());

		sb.append(']');

		return sb.toString();
	}

        /**
         * Prints the default style: white background, black foreground and all three flags false.
         */
        public static void main(String args[])
        {
            CellStyle style=new CellStyle();
            System.out.println(style.toString());

        }
}
