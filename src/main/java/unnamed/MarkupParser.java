/*
 * Builds an Element tree from markup read byte by byte from a stream. parseStream appends each
 * byte to a buffer, spots markers with endsWith, and passes completed start and empty tags to
 * handleTag or closes the current element on an end tag; comments and processing instructions are
 * dropped. The open element is kept in current and the nesting in depth, and an optional
 * SceneRegistry can supply elements by tag and is told of each completed one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class MarkupParser
{
  private static final byte commentOpen[] = "<!--".getBytes();

  private static final byte commentClose[] = "-->".getBytes();

  private static final byte piOpen[] = "<?".getBytes();

  private static final byte piClose[] = "?>".getBytes();

  private static final byte emptyClose[] = "/>".getBytes();

  private static final byte endOpen[] = "</".getBytes();

  private static final byte tagOpen[] = "<".getBytes();

  private static final byte tagClose[] = ">".getBytes();

  /**
   * Index order matches the marker codes in parseStream: 0 and 1 comment start and end, 2 and 3
   * processing instruction, 4 empty-tag end, 5 end-tag start, 6 tag start, 7 tag end.
   */
  private static final String markers[] = {
    "<!--", "-->", "<?", "?>", "/>", "</", "<", ">"
  };

  private int depth;

  private Element current;

  /**
   * bufferLength returns to 0 after each tag, comment or processing instruction, so only text
   * directly before an end tag reaches setText.
   */
  private byte buffer[];

  private int bufferLength;

  private SceneRegistry listener;

  /**
   * Per-parse pools: a repeated tag name, attribute name or value is replaced by the instance
   * already stored.
   */
  private Vector names;

  private Vector nameCache;

  private Vector valueCache;

  private boolean trimValues;

  public MarkupParser()
  {
    depth = 0;
    bufferLength = 0;
    listener = null;
    trimValues = true;
  }

  /**
   * Returns false only for blank text; otherwise the element is attached to current and, for a
   * start tag, becomes the new current.
   */
  private boolean handleTag(String markup, boolean selfClosing)
  {
    String text = TextUtils.trim(markup);
    if(TextUtils.hasRtlChars(text))
      text = TextUtils.shapeArabic(text);
    if(text.equals(""))
      return false;
    String attributes[] = null;
    int spaceIndex = text.indexOf(" ");
    String tag;
    if(spaceIndex != -1)
    {
      String rest = text.substring(spaceIndex);
      Vector vector = new Vector(0, 1);
      int pos = 0;
      int attrStart = 0;
      int equalsPos = -1;
      int openQuote = -1;
      int attrEnd = -1;
      // An attribute ends at the closing quote after an '=' and an opening quote: for ' a="1"
      // b="2"' the quote at 5 gives ' a="1"', trimmed, and scanning resumes at 7. Text after the
      // last closing quote is dropped.
      while(pos < rest.length())
      {
        if(equalsPos == -1)
        {
          if(rest.charAt(pos) == '=')
            equalsPos = pos;
        } else
        if(openQuote == -1)
        {
          if(rest.charAt(pos) == '"')
            openQuote = pos;
        } else
        if(rest.charAt(pos) == '"')
        {
          attrEnd = pos + 1;
        }
        if(attrEnd != -1)
        {
          String attribute;
          if(attrEnd == rest.length())
            attribute = rest.substring(attrStart);
          else
            attribute = rest.substring(attrStart, attrEnd);
          vector.addElement(TextUtils.trim(attribute));
          attrStart = pos = attrEnd + 1;
          equalsPos = -1;
          openQuote = -1;
          attrEnd = -1;
          continue;
        }
        pos++;
      }

        if(vector.size() > 0)
        {
          attributes = new String[vector.size()];
          vector.copyInto(attributes);
        }
        tag = text.substring(0, spaceIndex).toLowerCase();
    } else
    {
      tag = text.toLowerCase();
    }
    int nameIndex;
    if((nameIndex = names.indexOf(tag)) != -1)
    {
      tag = (String)names.elementAt(nameIndex);
    }else
    {
      names.addElement(tag);
    }
    Element element = null;
    // A registry may return an existing element for this tag; either way its tag and attributes
    // are set here.
    if(listener != null)
      element = listener.find(tag);
    if(element == null)
      element = new Element();
    element.setTag(tag);
    if(attributes != null)
    {
      int attrIndex = 0;
      do
      {
        if(attrIndex >= attributes.length)
          break;
        String value = null;
        int separator;
        String name;
        if((separator = attributes[attrIndex].indexOf("=")) != -1)
        {
          name = attributes[attrIndex].substring(0, separator);
          value = attributes[attrIndex].substring(separator + 1);
        } else
        {
          name = attributes[attrIndex];
        }
        name = name.toLowerCase();
        if(value != null)
        {
          value = TextUtils.replaceAll("\"", "", value);
          int valueIndex;
          if((valueIndex = valueCache.indexOf(value)) != -1)
          {
            value = (String)valueCache.elementAt(valueIndex);
          } else
          {
            valueCache.addElement(value);
          }
        }
        int cachedIndex;
        if((cachedIndex = nameCache.indexOf(name)) != -1)
        {
          name = (String)nameCache.elementAt(cachedIndex);
        } else
        {
          nameCache.addElement(name);
        }
        element.setAttribute(name, value);
        attrIndex++;
      } while(true);
    }
    if(element == null)
      return false;
    if(current != null)
      current.addChild(element);
    // Start tags are registered at their end tag; an empty tag is complete now, so it is
    // registered at once and current is unchanged.
    if(!selfClosing)
    {
      depth++;
      current = element;
    } else
    if(listener != null)
    {
      listener.register(element);
    }
    return true;
  }

  public final Element parse(DataInputStream input, boolean withRoot)
  {
    // Starting at depth 1 under this element means closing the top-level tag moves current back to
    // it.
    current = new Element(null, null);
    depth = 1;
    return parse(input);
  }

  public final Element parse(DataInputStream input)
  {
    return parseStream(input, null);
  }

  public final Element parseStream(DataInputStream input, SceneRegistry registry)
  {
    if(input == null) return null;
    names = new Vector(32);
    nameCache = new Vector(32);
    valueCache = new Vector(32);
    listener = registry;
    int bytesRead = 0;
    int tagStart = -1;
    int lastMarker = -1;
    try
    {
      // No more than input.available() bytes are stored.
      buffer = new byte[input.available()];
      int nextByte;
      while((nextByte = input.read()) != -1 && bytesRead < buffer.length)
      {
        buffer[bufferLength++] = (byte)nextByte;
        bytesRead++;
        // Where one marker is a suffix of another, the longer is tested first, so '-->', '?>' and
        // '/>' are not reported as a plain '>'.
        int currentMarker = endsWith(commentOpen)  ? 0 : 
          endsWith(commentClose) ? 1
                            : endsWith(piOpen) ? 2 : endsWith(piClose) ? 3 : endsWith(emptyClose) ? 4 : endsWith(endOpen) ? 5 : endsWith(tagOpen) ? 6 : endsWith(tagClose) ? 7 : -1;
        // Upgrades a marker that a longer one extends: after '<' sets tagStart, '/' completes '</'
        // with bufferLength - tagStart = 1 = "</".length() - 1, so the item becomes an end tag;
        // '<!--' and '<?' work the same way.
        if(lastMarker != -1 && currentMarker != -1 && currentMarker != lastMarker && bufferLength - tagStart == markers[currentMarker].length() - 1)
        {
          tagStart = bufferLength;
          lastMarker = currentMarker;
          currentMarker = -1;
        }
        switch(lastMarker)
        {
          case -1:
            if(currentMarker != -1)
            {
              tagStart = bufferLength;
              lastMarker = currentMarker;
            }
            break;

          // Comments and processing instructions are skipped by clearing the buffer at their
          // closing marker.
          case 0:
            if(currentMarker == 1)
            {
              lastMarker = -1;
              bufferLength = 0;
            }
            break;

          case 2:
            if(currentMarker == 3)
            {
              lastMarker = -1;
              bufferLength = 0;
            }
            break;

          // The name lies between tagStart and '>', and the element text is whatever precedes
          // '</'.
          case 5:
            if(currentMarker == 7)
            {
              String tagName = TextUtils.decodeUtf8(buffer, tagStart, bufferLength - tagStart - tagClose.length);
              String content = TextUtils.decodeUtf8(buffer, 0, tagStart - endOpen.length);
              tagName = TextUtils.trim(tagName);
              if(content != null)
                content = trimValues ? TextUtils.trim(content) : content;
              else
                content = "";
              if(TextUtils.hasRtlChars(tagName))
                tagName = TextUtils.shapeArabic(tagName);
              if(TextUtils.hasRtlChars(content))
                content = TextUtils.shapeArabic(content);
              // An end tag not matching the open element's tag only clears the buffer.
              if(current != null && current.getTag().equals(tagName.toLowerCase()))
              {
                if(!content.equals(""))
                  current.setText(content);
                // current moves to the parent only while depth stays positive, so the outermost
                // element stays current and is returned.
                depth--;
                if(depth >= 0)
                {
                  if(listener != null)
                    listener.register(current);
                  if(current != null && current.children != null)
                    current.children.trimToSize();
                  if(depth > 0)
                    current = current.parent;
                }
              }
              lastMarker = -1;
              bufferLength = 0;
            }
            break;

          // '>' opens a new current element, while '/>' adds a complete empty one.
          case 6:
            if(currentMarker == 7)
            {
              String contentStr = TextUtils.decodeUtf8(buffer, tagStart, bufferLength - tagStart - tagClose.length);
              handleTag(contentStr, false);
              lastMarker = -1;
              bufferLength = 0;
            }
            else if(currentMarker == 4)
            {
              handleTag(TextUtils.decodeUtf8(buffer, tagStart, bufferLength - tagStart - emptyClose.length), true);
              lastMarker = -1;
              bufferLength = 0;
            }
            break;
        }
      }
    }
    catch(EOFException ignored) { }
    catch(IOException ex) { ex.printStackTrace(); }
    // Reached after end of data or a read error; the tree built so far is returned.
    depth = 0;
    listener = null;
    names = null;
    nameCache = null;
    valueCache = null;
    return current;
  }

  /**
   * Compares the last marker.length bytes of the buffer with marker.
   */
  private boolean endsWith(byte marker[])
  {
    if(bufferLength < marker.length)
    {
      return false;
    }
    for(int i = 0; i < marker.length; i++)
    {
      if(marker[i] != buffer[(bufferLength - marker.length) + i])
      {
        return false;
      }
    }

    return true;
  }

}
