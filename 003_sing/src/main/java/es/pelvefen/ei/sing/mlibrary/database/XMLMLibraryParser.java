/*
 * Converts the marker, modification and database repositories to MLibrary XML text, and loads such
 * a file back into those repositories, checking both directions against an XML Schema. The xml
 * method builds a DOM tree from the top down: markers, then modifications, then one database
 * element per database, each holding compounds with their peak and MS/MS spectra. It then
 * validates and serializes the tree. parse reads a file into a validated DOM and walks it in the
 * same order, creating Marker, Modification, Database, Compound, MSMSSpectra, Spectrum and Peak
 * objects. The writers and the readers share the schema and builder setup, the namespace constant
 * and the element and attribute names.
 */
package es.pelvefen.ei.sing.mlibrary.database;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMS;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ISpectrum;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads and writes the MLibrary XML format, validated against an XML Schema.
 */
public class XMLMLibraryParser 
{
	private static final Logger logger = Logger.getLogger( XMLMLibraryParser.class );
	
	/* Mlibrary schema namespace */
	public static final String NAMESPACE = "http://sing.ei.pelvefen.es/MLibrary";
	
	/**
	 * Default handler shared by schema building and parsing. Warnings and fatal errors are only
	 * logged. Ordinary errors, which include schema validation failures, are logged and then
	 * rethrown, so the current parse stops.
	 */
	private static final ErrorHandler XML_ERROR_HANDLER = new ErrorHandler() {
		@Override
		public void warning( SAXParseException exception ) throws SAXException {
			logger.warn( "Warning parsing mlibrary.xml", exception );
		}
		
		@Override
		public void fatalError( SAXParseException exception ) throws SAXException {
			logger.error( "Fatal error parsing mlibrary.xml", exception );
		}
		
		@Override
		public void error( SAXParseException exception ) throws SAXException {
			logger.error( "Error parsing mlibrary.xml", exception );
			throw exception;
		}
	};
	
	/**
	 * Builds a new Schema from the URL on every call, so xml() builds it twice: once through
	 * createDocumentBuilder and once for its validator. Errors in the schema document itself go to
	 * XML_ERROR_HANDLER.
	 */
	private static final Schema createSchema( URL schemaURL ) throws SAXException {
		// The JDK's own factories, as before: xercesImpl (on the class path for its serializer) would
		// otherwise provide them, and its validator rejects the DOM Level 1 attributes xml() sets.
		final SchemaFactory factory = SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI, "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory", null );
		factory.setErrorHandler( XML_ERROR_HANDLER);
		return factory.newSchema( schemaURL );
	}
	
	/**
	 * Returns a namespace-aware builder that validates each parsed document against the given
	 * schema and drops comments and whitespace-only element content. No error handler is set here;
	 * parse installs its own.
	 */
	private static final DocumentBuilder createDocumentBuilder( URL schemaURL ) throws SAXException, ParserConfigurationException {
		final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance( "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null );
		
		builderFactory.setSchema( XMLMLibraryParser.createSchema( schemaURL) );
		builderFactory.setValidating( true );
		builderFactory.setIgnoringComments( true );
		builderFactory.setNamespaceAware( true );
		builderFactory.setIgnoringElementContentWhitespace( true );
		
		// Enables schema validation through this Xerces-specific feature name, matching the
		// implementation class chosen above.
		builderFactory.setFeature( "http://apache.org/xml/features/validation/schema", true );
		
		// Do not resolve external entities
		builderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		builderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		builderFactory.setExpandEntityReferences( false );
		
		final DocumentBuilder result = builderFactory.newDocumentBuilder();
		
		return result;
	}
	
	/**
	 * Returns the indented XML text of the three repositories' current contents. If building,
	 * validating or writing the document fails, it prints the stack trace and returns null instead
	 * of throwing.
	 */
	public static String xml( URL schemaURL ) {
		try 
		{
			final DocumentBuilder builder = XMLMLibraryParser.createDocumentBuilder( schemaURL );
			final Document document = builder.newDocument();
			
			OutputFormat format = new OutputFormat( document );
			format.setIndenting( true );
			format.setIndent( 3 );
			
			Element mlibraryNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "mlibrary" );
			mlibraryNode.setAttribute( "xmlns:xsi", XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI );
			mlibraryNode.setAttribute( "xmlns:mlibns", XMLMLibraryParser.NAMESPACE );
			// Gives schema-aware readers a namespace and location pair, separated by a space, that
			// points the MLibrary namespace at mlibrary.xsd.
			mlibraryNode.setAttributeNS( XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI,
					"xsi:schemaLocation", "http://sing.ei.pelvefen.es/MLibrary mlibrary.xsd " );
			mlibraryNode.setAttribute( "xmlns", XMLMLibraryParser.NAMESPACE );
			document.appendChild( mlibraryNode );
			
			Element markersNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "markers" );
			mlibraryNode.appendChild( markersNode );
			
			for( IMarker marker : MarkersRepository.getInstance() ) {
				markersNode.appendChild( XMLMLibraryParser.xmlMarker( document, marker ) );
			}
			
			Element modificationsNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "modifications" );
			mlibraryNode.appendChild( modificationsNode );
			
			for( IModification modification : ModificationRepository.getInstance() ) {
				modificationsNode.appendChild( XMLMLibraryParser.xmlModification( document, modification ) );
			}
			
			for( IDatabase database : DatabaseRepository.getInstance() ) {
				mlibraryNode.appendChild( XMLMLibraryParser.xmlDatabase( document, database ) );
			}
			
			// The finished tree is validated before it is serialized. If repository content breaks
			// the schema, a SAXException is thrown and caught below, and the method returns null
			// rather than emitting text.
			final Validator validator = XMLMLibraryParser.createSchema( schemaURL ).newValidator();
			validator.validate( new DOMSource( document ) );
			
			final Writer writer = new StringWriter();
			XMLSerializer serializer = new XMLSerializer( writer,format );
			// Only the root element is serialized, indented three spaces per level as set in
			// format.
			serializer.serialize( mlibraryNode );
			
			return writer.toString();
		}
		catch ( SAXException e ) {
			e.printStackTrace();
		}
		catch( ParserConfigurationException e ) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static Node xmlMarker( Document document, IMarker marker ) {
		Element markerNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "marker" );
		markerNode.setAttribute( "name", marker.getName() );
		
		// Each mass becomes its own mass element whose value attribute holds Float.toString; for
		// example 1234.5f is written as "1234.5". parse reads these values back with
		// Float.parseFloat.
		for( float mass : marker.getMasses() ) {
			Element massNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "mass" );
			massNode.setAttribute( "value", Float.toString( mass ) );
			markerNode.appendChild( massNode );
		}
		
		return markerNode;
	}
	
	private static Node xmlModification( Document document, IModification modification ) {
		Element modicationNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "modification" );
		modicationNode.setAttribute( "name", modification.getName() );
		// The variation is written with Float.toString, which parse reverses with
		// Float.parseFloat.
		modicationNode.setAttribute( "variation", Float.toString( modification.getVariation() ) );
		
		return modicationNode;
	}
	
	private static Node xmlDatabase( Document document, IDatabase database ) {
		final Element databaseNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "database" );
		databaseNode.setAttribute( "name", database.getName() );
		
		for( final ICompound compound : database ) {
			databaseNode.appendChild( xmlCompound( document, compound ) );
		}
		
		return databaseNode;
	}
	
	private static Node xmlCompound( Document document, ICompound compound ) {
		final Element compoundNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "compound" );
		compoundNode.setAttribute( "name", compound.getName() );
		
		// The compound itself is passed as the peak, since an ICompound is accepted as an IPeak.
		// The peak element must come before msms, because parseCompoundList searches for msms only
		// after it has found the peak.
		compoundNode.appendChild( xmlPeak( document, compound ) );
		
		compoundNode.appendChild( xmlMSMS( document, compound.getMSMS() ) );
		
		return compoundNode;
	}
	
	private static Node xmlPeak( Document document, IPeak peak ) {
		final Element peakNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "peak" );
		
		peakNode.setAttribute( "mass", Float.toString( peak.getMass() ) );
		// A NaN intensity is written as no intensity attribute at all. When the attribute is
		// missing, parsePeak uses the one-argument Peak constructor.
		if ( !Float.isNaN( peak.getIntensity() ) ) {
			peakNode.setAttribute( "intensity", Float.toString( peak.getIntensity() ) );
		}
		
		return peakNode;
	}
	
	private static Node xmlMSMS(Document document, IMSMS msms) {
		final Element msmsNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "msms" );
		
		for( IMSMSSpectra msmsSpectra : msms ) {
			msmsNode.appendChild( xmlMSMSSpectra( document, msmsSpectra ) );
		}
		
		return msmsNode;
	}
	
	private static Node xmlMSMSSpectra( Document document, IMSMSSpectra msmsSpectra ) {
		final Element msmsSpectraNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "msmsSpectra" );
		
		msmsSpectraNode.setAttribute( "name", msmsSpectra.getName() );
		// The state is stored as the enum constant's name and the modification by its name.
		// parseMSMS rebuilds them with CompoundState.valueOf and a name lookup in
		// ModificationRepository.
		msmsSpectraNode.setAttribute( "state", msmsSpectra.getState().name() );
		msmsSpectraNode.setAttribute( "modification", msmsSpectra.getModification().getName() );
		
		for( ISpectrum spectrum : msmsSpectra ) {
			msmsSpectraNode.appendChild( xmlSpectrum( document, spectrum ) );
		}
		
		return msmsSpectraNode;
	}
	
	private static Node xmlSpectrum( Document document, ISpectrum spectrum ) {
		final Element spectrumNode = document.createElementNS( XMLMLibraryParser.NAMESPACE, "spectrum" );
		// The name is optional: a null name is left out, and parseSpectrumList maps a missing
		// attribute back to null.
		if ( spectrum.getName() != null ) {
			spectrumNode.setAttribute( "name", spectrum.getName() );
		}
		
		for( final IPeak peak : spectrum ) {
			spectrumNode.appendChild( xmlPeak( document, peak ) );
		}
		
		return spectrumNode;
	}
	
	/**
	 * Uses the shared handler, so a schema error aborts the parse before any repository is
	 * changed.
	 */
	public static void parse( File file, File schema ) {
		XMLMLibraryParser.parse( file, schema, XMLMLibraryParser.XML_ERROR_HANDLER );
	}
	
	/**
	 * Loads the file by handing each new object to the add method of the matching repository.
	 * builder.parse validates the whole document before any repository is touched; with a handler
	 * that only logs errors, an invalid document is still loaded. SAX, configuration and I/O
	 * exceptions are printed and not rethrown.
	 */
	public static void parse( File file, File schema, ErrorHandler errorHandler ) {
		try {
			final DocumentBuilder builder = XMLMLibraryParser.createDocumentBuilder( schema.toURI().toURL() );
			builder.setErrorHandler( errorHandler );
			
			final Document document = builder.parse( file );
			
			// Markers
			final NodeList markersList = document.getElementsByTagNameNS( XMLMLibraryParser.NAMESPACE, "marker" );
			// getElementsByTagNameNS searches the whole document, so every marker element is read,
			// in document order.
			for( int i = 0; i < markersList.getLength(); i++ ) {
				final Node node = markersList.item( i );
				final NamedNodeMap attributes = node.getAttributes();
				final NodeList massList = node.getChildNodes();
				// The array is sized to all child nodes, which may include non-mass nodes, and is
				// then trimmed to count. For example, 5 children of which 2 are mass elements give
				// a 5-slot array and a 2-element copy.
				final float[] masses = new float[massList.getLength()];
				int count = 0;
				
				for( int j = 0; j < massList.getLength(); j++ ) {
					final Node massNode = massList.item( j );
					if ( massNode.getNodeName().equals( "mass" ) ) {
						final NamedNodeMap massAttributes = massNode.getAttributes();
						masses[count] = Float.parseFloat( massAttributes.getNamedItem( "value" ).getTextContent() );
					
						count++;
					}
				}
				
				final float[] massesFiltered = new float[count];
				System.arraycopy( masses, 0, massesFiltered, 0, count );
				
				MarkersRepository.getInstance().add( 
						new Marker( attributes.getNamedItem( "name" ).getTextContent(), massesFiltered ) );
			}
			
			// Modifications are registered before databases are read because parseMSMS looks up
			// each msmsSpectra's modification by name in ModificationRepository.
			final NodeList modificationList = document.getElementsByTagNameNS( XMLMLibraryParser.NAMESPACE, "modification" );
			for( int i = 0; i < modificationList.getLength(); i++ ) {
				final Node node = modificationList.item( i );
				final NamedNodeMap attributes = node.getAttributes();
				ModificationRepository.getInstance().add( 
						new Modification( attributes.getNamedItem( "name" ).getTextContent(), 
								Float.parseFloat( attributes.getNamedItem( "variation" ).getTextContent() ) ) );
			}
			
			final NodeList databases = document.getElementsByTagNameNS( XMLMLibraryParser.NAMESPACE, "database" );
			for( int i = 0; i < databases.getLength(); i++ ) {
				final Node database = databases.item( i );
				
				// All child nodes of the database element are passed on; parseCompoundList skips
				// any that are not compound elements.
				final NodeList compoundNodeList = database.getChildNodes();
				DatabaseRepository.getInstance().add( 
						new Database( database.getAttributes().getNamedItem( "name" ).getTextContent(), parseCompoundList( compoundNodeList ) ) );
			}
		}
		catch ( SAXException e ) {
			e.printStackTrace();
		}
		catch( ParserConfigurationException e ) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static final Collection<ICompound> parseCompoundList( NodeList compoundList ) {
		// The capacity is the child count, which is an upper bound on the number of compounds.
		final List<ICompound> compounds = new ArrayList<ICompound>( compoundList.getLength() );
		for( int i = 0; i < compoundList.getLength(); i++ ) {
			final Node compound = compoundList.item( i );
			
			if ( compound.getNodeName().equals( "compound" ) ) {
				IPeak peak = null;
				IMSMS msms = null;
				
				// The msms element is searched after the peak element
				Node child = compound.getFirstChild();
				// After the peak is found, the loop's update still runs, so child ends on the
				// sibling after the peak and the msms search starts there. For example, children
				// [text, peak, text, msms] give the peak at the second node and msms at the
				// fourth. If there is no peak, child reaches null.
				for( ; peak == null && child != null; 
						child = child.getNextSibling() ) 
				{
					peak = parsePeak( child );
				}
				
				for( ; msms == null && child != null; 
						child = child.getNextSibling() ) 
				{
					msms = parseMSMS( child );
				}
				
				// A compound without a peak element is dropped without notice; a compound without
				// msms gets an empty MSMS.
				if ( peak != null )
					compounds.add( new Compound( compound.getAttributes().getNamedItem( "name" ).getTextContent(), peak, 
							(msms == null) ? new MSMS() : msms ) );
			}
		}
		
		return compounds;
	}
	
	/**
	 * Returns null for any node that is not an msms element, which lets the caller's loop keep
	 * scanning siblings.
	 */
	private static IMSMS parseMSMS( Node node ) {
		if ( node == null || !node.getNodeName().equals("msms") )
			return null;
		
		final MSMS msms = new MSMS();
		final NodeList msmsSpectraList = node.getChildNodes();
		for ( int i = 0; i < msmsSpectraList.getLength(); i++ ) {
			final Node msmsSpectra = msmsSpectraList.item( i );
			if ( msmsSpectra.getNodeName().equals( "msmsSpectra" ) ) {
				final NamedNodeMap attributes = msmsSpectra.getAttributes();
				// Spectra are added in document order. The state text must exactly match a
				// CompoundState constant name, or valueOf throws IllegalArgumentException.
				msms.add( 
					new MSMSSpectra( 
						attributes.getNamedItem( "name" ).getTextContent(), 
						CompoundState.valueOf( attributes.getNamedItem( "state" ).getTextContent() ),
						ModificationRepository.getInstance().getModification( attributes.getNamedItem( "modification" ).getTextContent() ),
						parseSpectrumList( msmsSpectra.getChildNodes() ) 
					) 
				);
			}
		}
		
		return msms;
	}
	
	private static Collection<ISpectrum> parseSpectrumList( NodeList spectrumNodeList ) {
		final List<ISpectrum> spectrumList = new ArrayList<ISpectrum>( spectrumNodeList.getLength() );
		for( int i = 0; i < spectrumNodeList.getLength(); i++ ) {
			final Node spectrumNode = spectrumNodeList.item( i );
			
			if ( spectrumNode.getNodeName().equals( "spectrum" ) ) {
				final NamedNodeMap attributes = spectrumNode.getAttributes();
				final Node nameNode = attributes.getNamedItem( "name" );
				final Spectrum spectrum = new Spectrum( nameNode == null ? null : nameNode.getTextContent() );
				
				final NodeList peakList = spectrumNode.getChildNodes();
				for( int j = 0; j < peakList.getLength(); j++ ) {
					final Node peak = peakList.item( j );
					
					if ( peak.getNodeName().equals( "peak" ) ) 
						spectrum.add( parsePeak( peak ) );
				}
				
				spectrumList.add( spectrum );
			}
		}
		
		return spectrumList;
	}
	
	/**
	 * Returns null for non-peak nodes, which parseCompoundList relies on to step past text and
	 * other siblings. Mass is required; intensity is optional.
	 */
	private static final IPeak parsePeak( Node node ) {
		if ( node.getNodeName().equals( "peak" ) ) {
			final NamedNodeMap attributes = node.getAttributes();
			final float mass = Float.parseFloat( attributes.getNamedItem( "mass" ).getTextContent() );
			final Node intensityNode = attributes.getNamedItem( "intensity" );
		
			if ( intensityNode == null ) {
				return new Peak( mass );
			}
			else {
				final float intensity = Float.parseFloat( intensityNode.getTextContent() ); 
				return new Peak( mass, intensity );
			}
		}
		
		return null;
	}
}
