/*
 * Renders a notification's Markdown text to HTML with commonmark.
 */
package notifications.markdown;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.springframework.stereotype.Component;

@Component
public class MarkdownRenderer
{

	private final Parser parser = Parser.builder().build();
	private final HtmlRenderer renderer = HtmlRenderer.builder().build();

	/**
	 * Parses the Markdown into a node tree and renders that tree, so **old** comes out as
	 * <p><strong>old</strong></p> followed by a newline.
	 */
	public String toHtml(String markdown)
	{
		return renderer.render(parser.parse(markdown));
	}

}
