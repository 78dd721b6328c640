/*
 * Reads an enemy path from an XML asset. An enemypath element gives the expected point count in
 * len, each item element adds an (x, y) point to path, and a base element sets the base point.
 * parseXMLFile opens the asset through the CCDirector activity and runs a SAX reader with a new
 * handler. It returns that handler, or null if any step fails, including the count check in
 * endDocument.
 */
package com.brivevik.path;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PathParser extends DefaultHandler {
	private CGPoint goldrenPoint; 
	private int len;
	private Vector<CGPoint> path = new Vector<CGPoint>();
	public static PathParser parseXMLFile( String xmlFilename ){
		PathParser handler;
		try
		{
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			// startElement compares localName, which only a namespace-aware parser fills in.
			saxFactory.setNamespaceAware(true);
			SAXParser parser = saxFactory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			try {
				// External entities are turned off, so the parser does not resolve content from
				// outside the asset.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// reader does not support these features; keep its defaults
			}
			InputStream is = CCDirector.sharedDirector().getActivity().getResources().getAssets().open(xmlFilename);
			BufferedReader in = new BufferedReader(
					new InputStreamReader(is));
			handler = new PathParser();
			reader.setContentHandler(handler);
			try {
				reader.parse(new InputSource( in ));
			} finally {
				in.close();
			}
		}
		catch ( Exception e )
		{	
			// Every exception ends up here, so callers see only null.
			handler = null;
		}
		return handler;
	}
	
	public Vector<CGPoint> getPath(){
		return path;
	}
	
	public CGPoint getBasePoint(){
		return goldrenPoint;
	}
	
	@Override
		public void startDocument()
		{
		}
		@Override
		public void endDocument() throws SAXException
		{
			// len stays 0 without an enemypath element, so any item then makes the counts differ,
			// and the exception reaches the catch in parseXMLFile.
			if( path.size() != len )
				throw new IllegalStateException();
		}
		
		@Override
		public void startElement( String uri, String localName, String qName,
				Attributes attributes ) throws SAXException
		{
			if( "enemypath".compareTo(localName) == 0 )
				len = Integer.parseInt(attributes.getValue("len"));
			else if( "item".compareTo( localName ) == 0 ) {
				float x , y;
				try{
						x = Float.parseFloat(attributes.getValue("x"));
						y = Float.parseFloat(attributes.getValue("y"));
						
				}
				catch (Exception e) {
					// A missing or non-numeric coordinate skips the point, which leaves path
					// shorter than len and fails endDocument.
					return;
				}
				path.add(CGPoint.ccp(x, y));
			}
			else if("base".compareTo( localName ) == 0){
				float x , y;
				try{
					x = Float.parseFloat(attributes.getValue("x"));
					y = Float.parseFloat(attributes.getValue("y"));
				}
				catch(Exception e ){
					return;
				}
				// With several base elements the last one wins, and with none getBasePoint returns
				// null.
				goldrenPoint = CGPoint.ccp(x, y);
			}
		}
		
		@Override
		public void endElement( String uri, String elementName, String qName ) throws SAXException
		{
		}
		
		@Override
		public void characters( char[] ch, int start, int length ) throws SAXException
		{
		}

		@Override
		public void error( SAXParseException e )
		{
			// Errors are only logged, not rethrown.
			ccMacros.CCLOG("aa", e.getLocalizedMessage());
		}
		
		@Override
		public void fatalError( SAXParseException e )
		{
			ccMacros.CCLOG("aa", e.getLocalizedMessage());
		}
}
