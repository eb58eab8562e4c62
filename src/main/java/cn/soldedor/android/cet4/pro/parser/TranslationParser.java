/*
 * Extracts translated text from a response in one of two formats chosen by an engine code, and
 * keeps the result, an error code and an error message as instance state. For code 0 the instance
 * itself is the SAX content handler: startElement reads the response's errorCode attribute and
 * marks where a translation element starts, characters collects its text, and endElement stops
 * collecting. Code 2 reads a JSON array instead.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class TranslationParser extends DefaultHandler {
    private int errorCode = 0;
    private String errorMessage = null;
    private String translation = null;
    private boolean inTranslation = false;

    public final int getErrorCode() {
        return this.errorCode;
    }
    
    /**
     * Fields are not reset here, so an engine-0 parse on a reused instance appends its text to an
     * earlier translation. Code 1 is set only for an unknown engine.
     */
    public final void translate(String data, int engine) {
		switch (engine) {
		case 0:
			try {
				InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// external entities are never resolved
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				xr.setContentHandler(this);
				xr.parse(new InputSource(is)); 
				// Trimmed only after the whole document is parsed, since characters may deliver
				// the text in several chunks. A parse exception is logged and leaves errorCode as
				// it was.
				if (this.translation!=null){
				    this.translation = this.translation.trim();
				}
			} catch (Exception e) {
				LogUtil.error("TranslationParser", e);
			}
			break;
		case 2:
			try {
				// Takes the text from the first '[' to the last ']'. Without a '[' the index is -1
				// and substring throws, which sets code 3.
				int startIndex = data.indexOf("[");
				int endIndex = data.lastIndexOf("]");
				data = data.substring(startIndex, endIndex+1);
				JSONArray array = new JSONArray(data);
				// getString throws when the field is missing, so reaching the next line means a
				// translation was found.
				this.translation = array.getJSONObject(0).getString("TranslatedText");
				if (this.translation!=null) {
					this.errorCode = 0;
				}
			} catch (Exception e) {
				this.errorCode = 3;
				LogUtil.error("TranslationParser", e);
			}
			break;
		default:
			this.errorCode = 1;
			this.errorMessage = "Unknown translate engine";
			break;
		}
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * @return the translation
     */
    public final String getTranslation() {
        return this.translation;
    }

    @Override
    public final void characters(char ch[], int start, int length) {
        // Text of elements nested inside translation is also collected, because the flag is
        // cleared only when the translation element ends.
        if (this.inTranslation) {
            if (this.translation == null) {
                this.translation = new String(ch, start, length);
            } else {
                this.translation = this.translation + (new String(ch, start, length));
            }
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (qName.equals("translation")) {
            this.inTranslation = false;
        }
    }
    
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("response")) {
            String errorCode = attributes.getValue("errorCode");
            if(errorCode != null){
                // A non-numeric attribute makes parseInt throw, and the exception ends the parse
                // inside translate.
                this.errorCode = Integer.parseInt(errorCode);
            }
        }
        
        if (qName.equals("translation")) {
            this.inTranslation = true;
        }
    }
}
