package com.zaldetra.arsys.server.domain.gdpr;

import com.zaldetra.arsys.domain.etc.ARException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class HtmlContentHandler implements ContentHandler {

	/**
	 * Replaces the search string only inside the text nodes of the parsed html,
	 * so that tags and attributes are left untouched.
	 */
	@Override
    public String handle(String latestFieldContents, String searchString, String replaceString) throws ARException{

    	// Parse an input string of html to a Document.
        Document doc = Jsoup.parse(latestFieldContents); 

       // Get a list of all elements in the document
        Elements elements = doc.select("*");

        // select("*") yields every element and textNodes() only its direct text children, so each
        // text node is visited once.
        for (Element headline : elements) {
        	for(TextNode tn : headline.textNodes()) {
        		change(tn, searchString, replaceString);
        	}
        }

        return doc.html();
    }


    /**
     * Replaces every match of oldValue in the text of the given node.
     *
     * @param child
     * @param oldValue
     * @param newValue
     */
    private void change(TextNode child, String oldValue, String newValue) {
    		// replace treats both oldValue and newValue as literal text.
    		child.text(child.text().replace(oldValue, newValue));
    }

}
