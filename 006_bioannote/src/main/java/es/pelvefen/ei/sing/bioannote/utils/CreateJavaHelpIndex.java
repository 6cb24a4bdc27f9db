/*
 * Turns a help set's map.xml and toc.xml into plain HTML. The map's mapID entries first fill a
 * target-to-url table, which must be ready before the contents are walked. The contents are then
 * written recursively as nested lists in toc_index.html, with links resolved through that table.
 * Finally index.html places that list in a frame beside the content pages.
 */
package es.pelvefen.ei.sing.bioannote.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CreateJavaHelpIndex {

	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {
		

		// args[0] is the directory that holds both XML files and receives the HTML output; args[1]
		// becomes the page title.
		String helpBase = args[0];
		String title = args[1];
		
		HashMap<String, String> id2url = new HashMap<String, String>();
		
		DocumentBuilderFactory builderf = DocumentBuilderFactory.newInstance(); 
		builderf.setValidating(false);
		builderf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builderf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = builderf.newDocumentBuilder();
		// DTDs are replaced by an empty document so parsing needs no network access
		builder.setEntityResolver(new EntityResolver() {
			  @Override
			  public InputSource resolveEntity(String publicId,
			                                   String systemId)
			           throws SAXException, IOException {
			    if (systemId.contains("dtd")) {
			      return new InputSource(new StringReader(""));
			    } else {
			      // Any other entity falls back to the parser's default resolution.
			      return null;
			    }
			  }
			});
		Document map = builder.parse(new File(helpBase+File.separator+"map.xml"));
		NodeList list = map.getElementsByTagName("mapID");
			//Get id and assign to url
		for(int i =0; i<list.getLength(); i++){
			// Each mapID needs both a target and a url attribute; a repeated target keeps the url
			// of its last occurrence.
			id2url.put(list.item(i).getAttributes().getNamedItem("target").getNodeValue(), list.item(i).getAttributes().getNamedItem("url").getNodeValue());			
		}

		Document toc = builder.parse(new File(helpBase+File.separator+"toc.xml"));
		processTocItem(toc.getChildNodes(), id2url, new PrintStream(new FileOutputStream(helpBase+File.separator+"toc_index.html")));
		
		//Create Index
		createIndex(new PrintStream(new FileOutputStream(helpBase+File.separator+"index.html")), title);

	}

	private static void createIndex(PrintStream out, String title){
			out.println("<html>");
			out.println("<head><title>"+ title +"</title></head>");
			out.println("<frameset cols=\"25%,75%\">");
			out.println("<frame name='left' src='toc_index.html'>");
			// Links in the list open in the frame named contents, so pages load beside the list
			// instead of replacing it.
			out.println("<frame name='contents' src='HTML/index.html'>");
			out.println("</frameset>");
			out.println("</html>");
	}
	
	/**
	 * Writes one ul for every non-empty node list, so wrapper elements and whitespace text also
	 * add list levels; for example, a tocitem whose only children are whitespace still gets an
	 * empty ul inside its li.
	 */
	private static void processTocItem(NodeList nodes, HashMap<String, String> maps, PrintStream out){
		
		if(nodes.getLength() != 0){
			out.println("<ul>");
		}
		for(int i=0; i<nodes.getLength(); i++){
			if(nodes.item(i).getNodeName().equals("tocitem")){
				//Print Item
				if(nodes.item(i).getAttributes().getNamedItem("target") == null){
					out.println("<li>"+nodes.item(i).getAttributes().getNamedItem("text").getNodeValue());
				}else{
					out.println("<li><a target='contents' href='"+maps.get(nodes.item(i).getAttributes().getNamedItem("target").getNodeValue())+"'>"+
								nodes.item(i).getAttributes().getNamedItem("text").getNodeValue()+"</a>");
				}
				//Process Children
				processTocItem(nodes.item(i).getChildNodes(), maps, out);
				out.println("</li>");
			}else{
				//Look for tocitem
				processTocItem(nodes.item(i).getChildNodes(), maps, out);
			}
		}
		if(nodes.getLength() != 0){
			out.println("</ul>");
		}
		
	}
}
