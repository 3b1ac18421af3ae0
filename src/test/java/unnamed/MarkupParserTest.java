/*
 * Parses markup from UTF-8 bytes with MarkupParser and checks the resulting Element tree: nesting,
 * self-closing tags, skipped declarations and comments, attribute lookup and text, plus the
 * shaping of Arabic text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class MarkupParserTest {
    static Element parse(String text) throws Exception {
        return new MarkupParser().parse(new DataInputStream(new ByteArrayInputStream(text.getBytes("UTF-8"))), true);
    }

    @Test
    public void nestedSelfClosingCommentsAndAttributes() throws Exception {
        Element root = parse("<?xml version=\"1.0\"?><!-- a <note> -->"
            + "<Defs id=\"defs\"><font id=\"f\" src=\"/a b.fnt\"/><item id=\"i\">text <b>bold</b> tail</item></Defs><other/>");
        // The declaration and the comment, even with "<note>" inside it, add no elements, so the
        // root holds only Defs and other.
        assertEquals(2, root.getChildCount());
        Element defs = root.findById("defs");
        assertEquals("defs", defs.getTag());
        assertEquals(2, defs.getChildCount());
        // The attribute is asked for as "SRC" though written "src", and its value keeps the space.
        assertEquals("/a b.fnt", defs.findById("f").getAttribute("SRC"));
        assertEquals(0, defs.findById("f").getChildCount());
        Element item = defs.findById("i");
        assertEquals("bold", item.getChild(0).getText());
        assertEquals("tail", item.getText());
        assertEquals("other", root.getChild(1).getTag());
        assertNull(root.findById("b"));
    }

    @Test
    public void arabicContentIsShapedToPresentationForms() throws Exception {
        Element root = parse("<id_yes>\u0646\u0639\u0645</id_yes>");
        assertEquals("\ufee7\ufecc\ufee2", root.getChild(0).getText());
    }
}
