/*
 * Streaming XML writer that indents nested elements with one tab per level. startTag leaves the
 * start tag open so writeAttribute can add to it. The next startTag closes it with ">", while
 * endTag either self-closes it or writes a closing tag named from the openTags stack. For example,
 * startTag("a"), writeAttribute("x","1"), startTag("b"), endTag(), endTag() writes <a x="1">, then
 * a tab and <b/>, then </a>, each on its own line.
 */
package app.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

final class XmlWriter {

	private Writer out;

	private int depth;
	/**
	 * True while the latest start tag still lacks its closing ">", which is the only time
	 * attributes may be written.
	 */
	private boolean inTag;
	private Stack openTags = new Stack();


	public XmlWriter(Writer out) {
		this.depth = 0;

		this.out = out;
	}

	public final void startTag(String name) throws IOException {
		if(inTag) {
			writeRaw(">\n");
		}

		writeIndent();
		writeChar('<');

		writeName(name);
		openTags.addElement(name);

		inTag = true;
		depth++;
	}

	public final void writeAttribute(String name, String value) throws IOException {
		if(!inTag) {
			throw new IllegalStateException("No open start tag");
		}

		writeChar(' ');
		writeName(name);
		writeChar('=');
		writeValue(value);
	}

	/**
	 * depth is lowered before the indent is written, so a closing tag lines up with its start tag.
	 * In the inTag case the element had no children and is written as "/>".
	 */
	public final void endTag() throws IOException {
		depth--;

		if(inTag) {
			writeRaw("/>\n");

			inTag = false;

			openTags.pop();
		} else {
			if(openTags.isEmpty()) {
				throw new IllegalStateException("No open tag");
			}

			writeIndent();
			writeRaw("</");
			writeName((String)openTags.pop());
			writeRaw(">\n");
		}
	}

	private void writeChar(char ch) throws IOException {
		out.write(ch);
	}

	private void writeRaw(String text) throws IOException {
		out.write(text);
	}

	private void writeIndent() throws IOException {
		for(int i = 0; i < depth; i++) {
			writeChar('\t');
		}
	}

	// First char must be a letter, '_' or '-'; later chars may also be digits
	private void writeName(String name) throws IOException {
		if(name == null) {
			throw new IllegalArgumentException("Null id");
		}

		// An empty name writes nothing and is accepted. On an invalid character, the characters
		// before it have already been written.
		final int len = name.length();
		for(int i = 0; i < len; i++) {
			char ch = name.charAt(i);

			if(((i == 0) && (Character.isLetter(ch) || ((ch == '_') || (ch == '-'))))
				|| ((i > 0) && (Character.isLetterOrDigit(ch) || ((ch == '_') || (ch == '-'))))) {
				out.write(ch);
			} else {
				throw new IllegalArgumentException("Invalid id " + name);
			}
		}
	}

	/**
	 * A null value is written as an empty quoted string. Tab, line feed and carriage return become
	 * character references so a parser's attribute normalization does not turn them into spaces.
	 * Quotes, ampersand and angle brackets are escaped so the value cannot end the attribute or
	 * start markup.
	 */
	private void writeValue(String value) throws IOException {
		out.write('\"');

		if(value != null) {
			int len = value.length();
			for(int i = 0; i < len; i++) {
				char ch = value.charAt(i);

				switch(ch) {
					case 8:
						out.write("&#8;");
						break;
					case 9:
						out.write("&#9;");
						break;
					case 10:
						out.write("&#10;");
						break;
					case 12:
						out.write("&#12;");
						break;
					case 13:
						out.write("&#13;");
						break;
					case '&':
						out.write("&#38;");
						break;
					case '<':
						out.write("&#60;");
						break;
					case '>':
						out.write("&#62;");
						break;
					case '\'':
						out.write("&#39;");
						break;
					case '\"':
						out.write("&#34;");
						break;
					default:
						out.write(ch);
						break;
				}
			}
		}

		out.write('\"');
	}
}
