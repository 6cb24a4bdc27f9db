package es.pelvefen.ei.sing.aibench.documentor.generators;

import es.pelvefen.ei.sing.aibench.documentor.models.AIBenchInstanceModel;
import es.pelvefen.ei.sing.aibench.documentor.models.DatatypeModel;
import es.pelvefen.ei.sing.aibench.documentor.models.OperationModel;
import es.pelvefen.ei.sing.aibench.documentor.models.PluginModel;
import es.pelvefen.ei.sing.aibench.documentor.models.PortModel;
import es.pelvefen.ei.sing.aibench.documentor.models.ViewModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HTMLMultifileGenerator extends Generator{

		private File base;
		private String project;
		private Map<String, String> docs;

		private HTMLMultifileDocument doc;
		
		/**
		 * Hex colours without the leading "#". Index 0 is for heading backgrounds, 1 for output
		 * ports, 2 for ports of any other direction, 3 for input ports, and 5 for list titles in
		 * addList.
		 */
		protected final String[] colors = new String[] { "566eb0", "7c9efc",
				"9da2b0", "e1e8fc", "4f4f4f", "b0b0b0" };

		/**
		 * This constructor leaves base, project, docs and doc null. generate() uses docs and base,
		 * so it needs the three-argument constructor.
		 */
		public HTMLMultifileGenerator(AIBenchInstanceModel instance){
			super(instance);
		}

		/**
		 * Constructor with extra parameters.
		 * 
		 * @param instance
		 *            model containing the whole project
		 */
		public HTMLMultifileGenerator(AIBenchInstanceModel instance, String project, File base) {
			super(instance);
			this.base = base;
			this.project = project;

			this.docs = new HashMap<String, String>();
			this.doc = new HTMLMultifileDocument();	
		}
		
		@Override
		public void generate() {
			// All pages are first built in memory in docs. Nothing reaches disk until saveAll
			// runs, so the summary and every plugin page are written together at the end.
			generateSummary();
			
			for (PluginModel plugin : instance.getPlugins()) {
				generatePluginDoc(plugin);
			}
			
			saveAll();
		}
		
		public HTMLMultifileDocument getDoc(){
			return doc;
		}

		/**
		 * Writes every page collected in docs to base under its key as file name, then copies the
		 * icons the pages reference into base/icons. A failure writing one page is printed and the
		 * loop goes on with the next page.
		 */
		private void saveAll(){
			// Each name must exist as a class-path resource beside this class, and every icon
			// referenced as "icons/<name>" in the generated HTML must appear here.
			String files[] = {"attach.png", "data.png", "datatype.png", "plugin.png", "process.png", "view.png"};
			
			for (String file : docs.keySet()){
				FileWriter fstream;
				try {
					fstream = new FileWriter(base.getAbsolutePath() + "/" + file);
					BufferedWriter fbw = new BufferedWriter (fstream);
					PrintWriter out = new PrintWriter (fbw);
					out.print(docs.get(file));
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// The summary page is the entry point of the generated set; this path must match the
			// "summary.html" key used in generateSummary.
			doc.setIndex(new File(base +"/summary.html"));
			
			File icons = new File(base+"/icons");
			icons.mkdirs();
			
			InputStream in = null;
			FileOutputStream output = null;
			
			try{
				for (String file : files){
					// The relative name "icons/" + file given to getResourceAsStream is resolved
					// against this class's package, not the class-path root.
					output = new FileOutputStream(icons.getAbsolutePath() + File.separator + file);
					in = HTMLMultifileGenerator.class
							.getResourceAsStream("icons/" + file);
					
					byte[] buff = new byte[1024];
					int bytesRead;
									
					// read returns -1 at end of stream; only the first bytesRead bytes of the
					// 1024-byte buffer are valid on each pass.
					while ((bytesRead = in.read(buff)) != -1) {
						output.write(buff, 0, bytesRead);
					}	
					
					in.close();
					output.close();
					// Set to null after closing so the finally block does not close them again.
					// After an exception, the finally block closes whichever pair was open, and
					// the remaining icons are not copied.
					in=null;
					output=null;
				}
			}catch(IOException e){
				e.printStackTrace();
				System.out.println(e);
			}finally{
				try {
					if (in!= null) in.close();
					if (output!= null) output.close();
				} catch (IOException e) {}
			}
			
		}
		
		/**
		 * Create the summary page of the project, linking to each plugin page.
		 */
		private void generateSummary() {
			StringBuilder builder = new StringBuilder();

			addHeader(builder);

			builder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
			builder.append("<head>\n");
			builder.append("  <meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" />\n");
			builder.append("  <title>" + project + "</title>\n");
			builder.append("  <meta name=\"generator\" content=\"AIBench Documentor\" />\n");
			builder.append("</head>\n");

			builder.append("<body>\n");
			builder.append("<h1>Summary of " + project + "</h1>\n");
			builder.append("<p>Project containing " + instance.getPlugins().size()
					+ " plugins with " + instance.getOperations().size()
					+ " operations, " + instance.getViews().size()
					+ " views and " + instance.getDatatypes().size()
					+ " datatypes.</p>\n");

			builder.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" width=\"100%\">\n");
			builder.append("  <thead>\n");
			builder.append("   <tr><td colspan=\"4\" bgcolor=\"#" + colors[0] + "\"><h2><img src=\"icons/attach.png\"/><em>Plugins</em></h2></td>\n");
			builder.append("  <thead>\n");
			builder.append("  <tbody>\n");
			builder.append("    <tr>\n");
			builder.append("      <th width=\"85%\" align=\"left\">Name</th>\n");
			builder.append("      <th width=\"5%\"><img src=\"icons/process.png\"/></th>\n");
			builder.append("      <th width=\"5%\"><img src=\"icons/view.png\"/></th>\n");
			builder.append("      <th width=\"5%\"><img src=\"icons/datatype.png\"/></th>\n");
			builder.append("    </tr>\n");

			// Rows follow name order, while generate() builds plugin pages in getPlugins() order;
			// the page set is the same either way.
			for (PluginModel plugin : instance.getPluginsSortedByName()) {
				builder.append("    <tr>\n");
				builder.append("      <td align=\"left\">" + pluginLink(plugin) + "</td>\n");
				builder.append("      <td align=\"center\">"
						+ plugin.getOperations().size() + "</td>\n");
				builder.append("      <td align=\"center\">"
						+ plugin.getViews().size() + "</td>\n");
				builder.append("      <td align=\"center\">"
						+ plugin.getDatatypes().size() + "</td>\n");
			}

			builder.append("  </tbody>\n");
			builder.append("</table>\n");

			builder.append("</body>\n");
			builder.append("</html>\n");

			// The key doubles as the output file name in saveAll and must match the index path set
			// there.
			docs.put("summary.html", builder.toString());
		}

		/**
		 * Create a html representation model.
		 * 
		 * @param model
		 *            model object to create documentation from.
		 */
		private void generatePluginDoc(PluginModel model) {
			StringBuilder builder = new StringBuilder();

			addHeader(builder);

			builder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
			addPluginHead(model, builder);

			builder.append("\n");
			addPluginBody(model, builder);

			builder.append("</html>");
			
			// Stored under the same name that pluginLink uses, so the summary links reach this
			// file.
			docs.put(pluginLabel(model), builder.toString());
		}

		
		
		
		/* Document sections generation methods */

		/**
		 * Add the heading of the document to the given
		 * <code>StringBuilder</code>. This method could be modified as needed
		 * 
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addHeader(StringBuilder builder) {
			builder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n");
			builder.append("      \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
		}

		/**
		 * Add the plugin head section to the given <code>StringBuilder</code>.
		 * This method could be modified as needed.
		 * 
		 * @param model
		 *            {@link PluginModel} instance to use
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addPluginHead(PluginModel model, StringBuilder builder) {
			builder.append("<head>\n");
			builder.append("  <meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" />\n");
			builder.append("  <title>" + project + " - " + model.getName()
					+ "</title>\n");
			builder.append("  <meta name=\"generator\" content=\"AIBench Documentor\" />\n");
			builder.append("</head>\n");
		}

		/**
		 * Add the plugin body section to the given <code>StringBuilder</code>.
		 * This method could be modified as needed.
		 * 
		 * @param model
		 *            {@link PluginModel} instance to use
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addPluginBody(PluginModel model, StringBuilder builder) {
			builder.append("<body>\n");
			builder.append("<h1><img src=\"icons/plugin.png\"/>" + model.getName()
					+ "</h1>\n");
			builder.append("<p>Plugin containing " + model.getOperations().size()
					+ " operations, " + model.getViews().size()
					+ " views and " + model.getDatatypes().size()
					+ " datatypes.</p>\n");

			addPluginIndex(model, builder);

			if (model.hasOperations()) {
				builder.append("\n<hr/>\n\n");
				builder.append("<div id=\"operations_section\" class=\"section\">\n");
				builder.append("<br/>\n");
				builder.append(sectionHeader("<a id=\"operations\" name=\"operations\">Operations</a>")
						+ "\n\n");

				for (OperationModel op : model.getOperationsSortedByName()) {
					addOperation(op, builder);
					builder.append("\n<hr/>\n\n");
				}

				// remove last horizontal line
				builder.setLength(builder.length() - 8);
				builder.append("<br/>\n");
				builder.append("</div>\n");
			}

			// Only entries with isDatatype() true are documented in the Datatypes section. The
			// rest are removed here, so a plugin with no such entries gets no section at all.
			List<DatatypeModel> dataList = model.getDatatypesSortedByName();

			// Remove the models that are not datatypes
			for (Iterator<DatatypeModel> it = dataList.iterator(); it.hasNext();) {
				if (!it.next().isDatatype()) {
					it.remove();
				}
			}

			if (!dataList.isEmpty()) {
				builder.append("\n<hr/>\n\n");
				builder.append("<div id=\"datatypes_section\" class=\"section\">\n");
				builder.append("<br/>\n");
				builder.append(sectionHeader("<a id=\"datatypes\" name=\"datatypes\">Datatypes</a>")
						+ "\n\n");

				for (DatatypeModel data : dataList) {
					if (data.isDatatype()) {
						addDatatype(data, builder);
						builder.append("\n<hr/>\n\n");
					}
				}

				// remove last horizontal line
				builder.setLength(builder.length() - 8);
				builder.append("<br/>\n");
				builder.append("</div>\n");
			}

			builder.append("</div>\n");
			builder.append("</body>\n");
		}

		/**
		 * Add the plugin info (list of operations, views and datatypes) to the
		 * given <code>StringBuilder</code>. This method could be modified as
		 * needed.
		 * 
		 * @param model
		 *            {@link PluginModel} instance to use
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addPluginIndex(PluginModel model, StringBuilder builder) {
			builder.append("<div id=\"index\">\n");

			if (model.hasOperations()) {
				builder.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" width=\"100%\">\n");
				builder.append("  <thead>\n");
				builder.append("    <tr><td colspan=\"2\" bgcolor=\"#" + colors[0] + "\"><h2><img src=\"icons/process.png\"/><em>Operations</em></h2></td></tr>\n");
				builder.append("  <thead>\n");
				builder.append("  <tbody>\n");
				builder.append("    <tr>\n");
				builder.append("      <th width=\"33%\" align=\"left\">Name</th>\n");
				builder.append("      <th width=\"67%\" align=\"left\">Description</th>\n");
				builder.append("    </tr>\n");

				for (OperationModel op : model.getOperationsSortedByName()) {
					builder.append("    <tr>\n");
					builder.append("      <td align=\"left\">" + operationLink(op)
							+ "</td>\n");
					builder.append("      <td align=\"left\">" + op.getDescription()
							+ "</td>\n");
					builder.append("    </tr>\n");
				}

				builder.append("  </tbody>\n");
				builder.append("</table>\n<br/>\n");
			}

			// The cross-reference table appears whenever the plugin has operations or views, since
			// those fill the Used by and Viewed by columns. It lists every entry from
			// getDatatypesSortedByName(), and datatypeLink renders the non-datatype ones without a
			// link.
			if (model.hasOperations() || model.hasViews()) {
				builder.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" width=\"100%\">\n");
				builder.append("  <thead>\n");
				builder.append("    <tr><td colspan=\"3\" bgcolor=\"#" + colors[0] + "\"><h2><img src=\"icons/datatype.png\"/><em>Datatypes</em></h2></td></tr>\n");
				builder.append("  <thead>\n");
				builder.append("  <tbody>\n");
				builder.append("    <tr>\n");
				builder.append("      <th width=\"33%\" align=\"left\">Class</th>\n");
				builder.append("      <th width=\"33%\" align=\"left\"><img src=\"icons/process.png\"/>Used by</th>\n");
				builder.append("      <th width=\"33%\" align=\"left\"><img src=\"icons/view.png\"/>Viewed by</th>\n");
				builder.append("    </tr>\n");

				for (DatatypeModel data : model.getDatatypesSortedByName()) {
					builder.append("    <tr>\n");
					builder.append("      <td align=\"left\">" + datatypeLink(data)
							+ "</td>\n");
					builder.append("      <td><dl>\n");
					List<OperationModel> opList = data.getInputFor();

					if (!opList.isEmpty()) {
						builder.append("         <dt>As an input:</dt>\n");
						builder.append("         <dd><ul>\n");
						for (OperationModel op : opList) {
							builder.append("            <li>" + operationLink(op)
									+ "</li>\n");
						}
						builder.append("         </ul></dd>\n");
					}

					opList = data.getOutputFor();

					if (!opList.isEmpty()) {
						builder.append("         <dt>As an output:</dt>\n");
						builder.append("         <dd><ul>\n");
						for (OperationModel op : opList) {
							builder.append("            <li>" + operationLink(op)
									+ "</li>\n");
						}
						builder.append("         </ul></dd>\n");
					}

					builder.append("      </dl></td>\n");

					builder.append("      <td>\n");
					builder.append("        <ul>\n");

					for (ViewModel view : data.getViews()) {
						builder.append("            <li>" + viewLink(view) + "</li>\n");
					}

					builder.append("         </ul>\n");
					builder.append("      </td>\n");
				}
				builder.append("  </tbody>\n");
				builder.append("</table>\n<br/>\n");
			}
			
			if (model.hasViews()) {
				builder.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" width=\"100%\">\n");
				builder.append("  <thead>\n");
				builder.append("    <tr><td colspan=\"2\" bgcolor=\"#" + colors[0] + "\"><h2><img src=\"icons/view.png\"/><em>Views</em></h2></td></tr>\n");
				builder.append("  <thead>\n");
				builder.append("  <tbody>\n");
				builder.append("    <tr>\n");
				builder.append("      <th width=\"50%\" align=\"left\">Name</th>\n");
				builder.append("      <th width=\"50%\" align=\"left\"><img src=\"icons/datatype.png\"/>Shows</th>\n");
				builder.append("    </tr>\n");

				for (ViewModel view : model.getViewsSortedByName()) {
					builder.append("    <tr>\n");
					builder.append("      <td align=\"left\">" + viewLink(view)
							+ "</td>\n");
					builder.append("      <td>\n");
					builder.append("        <ul>\n");

					for (DatatypeModel data : view.getDatatypes()) {
						builder.append("            <li>" + datatypeLink(data)
								+ "</li>\n");
					}

					builder.append("         </ul>\n");
					builder.append("      </td>\n");
				}
				builder.append("  </tbody>\n");
				builder.append("</table>\n<br/>\n");
			}

			builder.append("</dl>\n");
			builder.append("<br/>\n");
			
			builder.append("</div>\n");
		}

		/**
		 * Add a operation to the given <code>StringBuilder</code>. This method
		 * could be modified as needed.
		 * 
		 * @param model
		 *            {@link OperationModel} instance to use
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addOperation(OperationModel model, StringBuilder builder) {
			builder.append("<div id=\"" + operationLabel(model) + "_block\" class=\"operation\">\n");
			builder.append("<h1><img src=\"icons/process.png\"/><a name=\"" + operationLabel(model) + "\" id =\""
					+ operationLabel(model) + "\">" + model.getName() + " ("
					+ model.getID() + ")</a></h1>\n");
			builder.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" width=\"100%\">\n");
			builder.append("  <tbody>\n");
			builder.append("    <tr bgcolor=\"#" + colors[0] + "\"><td colspan=\"6\">Description</td></tr>\n");
			// Newlines in the description become "<br/>" so its line breaks survive in HTML; the
			// rest of the text is inserted as is.
			builder.append("    <tr><td colspan=\"6\"><em>" + model.getDescription().replace("\n", "<br/>\n")
					+ "</em></td></tr>\n");
			builder.append("    <tr bgcolor=\"#" + colors[0] + "\"><td colspan=\"6\">Path</td></tr>\n");
			builder.append("    <tr><td colspan=\"6\">" + model.getPath() + "</td></tr>\n");

			// The GUI, progress and cancel rows are emitted only when the value is non-empty;
			// these getters must not return null.
			if (!model.getGui().equals("")) {
				builder.append("    <tr bgcolor=\"#" + colors[0] + "\"><td colspan=\"6\">GUI</td></tr>\n");
				builder.append("    <tr><td colspan=\"6\"><code>" + model.getGui()
						+ "</code></td></tr>\n");
			}

			if (!model.getProgressMethod().equals("")) {
				builder.append("    <tr bgcolor=\"#" + colors[0] + "\"><td colspan=\"6\">Progress Method</td></tr>\n");
				builder.append("    <tr><td colspan=\"6\"><code>"
						+ model.getProgressMethod() + "</code></td></tr>\n");
			}

			if (!model.getCancelMethod().equals("")) {
				builder.append("    <tr bgcolor=\"#" + colors[0] + "\"><td colspan=\"6\">Cancel Method</td></tr>\n");
				builder.append("    <tr><td colspan=\"6\"><code>"
						+ model.getCancelMethod() + "</code></td></tr>\n");
			}

			builder.append("  </tbody>\n");
			builder.append("  <tbody>\n");
			builder.append("    <tr><td colspan=\"6\">Ports</td></tr>\n");
			builder.append("    <tr bgcolor=\"#" + colors[0] + "\">\n");
			builder.append("      <th width=\"5%\">Order</th>\n");
			builder.append("      <th width=\"17%\">Name</th>\n");
			builder.append("      <th width=\"8%\">Direction</th>\n");
			builder.append("      <th width=\"30%\"><img src=\"icons/datatype.png\"/>Type</th>\n");
			builder.append("      <th width=\"30%\">Description</th>\n");
			builder.append("      <th width=\"10%\">Validate method</th>\n");
			builder.append("    </tr>\n");

			for (PortModel port : model.getPorts()) {
				String direction = port.getDirection();
				String color;

				// Port rows are coloured by direction: INPUT uses colors[3], OUTPUT uses
				// colors[1], and any other direction value uses colors[2]. The last branch below
				// treats that other value as carrying both an incoming and an outgoing type.
				if (direction.equals("INPUT")) {
					color = colors[3];
				} else if (direction.equals("OUTPUT")) {
					color = colors[1];
				} else {
					color = colors[2];
				}

				builder.append("    <tr bgcolor=\"#" + color + "\">\n");
				builder.append("      <td align=\"right\">" + port.getOrder() + "</td>\n");
				builder.append("      <td><em>");
				// An empty name becomes &nbsp; so the cell still has content and renders like the
				// others.
				builder.append(port.getName().equals("") ? "&nbsp;" : port
						.getName());
				builder.append("</em></td>\n");
				builder.append("      <td align=\"center\">"
						+ port.getDirection() + "</td>\n");

				if (direction.equals("INPUT")) {
					builder.append("      <td>" + datatypeLink(port.getIncoming()));
					// The default value is shown in brackets only for the incoming type and only
					// when non-empty.
					builder.append(!port.getDefaultValue().equals("") ? " ["
							+ port.getDefaultValue() + "]" : "");
					builder.append("</td>\n");
				} else if (direction.equals("OUTPUT")) {
					builder.append("      <td>" + datatypeLink(port.getOutgoing())
							+ "</td>\n");
				} else {
					builder.append("      <td>IN:&nbsp;");
					builder.append(datatypeLink(port.getIncoming()));
					builder.append(!port.getDefaultValue().equals("") ? " ["
							+ port.getDefaultValue() + "]" : "");
					builder.append("<br/>");
					builder.append("OUT:&nbsp;"
							+ datatypeLink(port.getOutgoing()) + "</td>\n");
				}

				builder.append("      <td><em>"
						+ (port.getDescription().equals("") ? "&nbsp;" : port
								.getDescription().replace("\n", "<br/>\n"))
						+ "</em></td>\n");
				builder.append("      <td>"
						+ (port.getValidateMethod().equals("") ? "&nbsp;" : port
								.getValidateMethod()) + "</td>\n");
				builder.append("    </tr>\n");
			}
			builder.append("  </tbody>\n");
			builder.append("</table>\n");
			builder.append("</div>\n");
		}

		/**
		 * Add a datatype to the given <code>StringBuilder</code>. This method
		 * could be modified as needed.
		 * 
		 * @param model
		 *            {@link DatatypeModel} instance to use
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addDatatype(DatatypeModel model, StringBuilder builder) {
			builder.append("<div id=\"" + datatypeLabel(model) + "_block\" class=\"datatype\">\n");
				
			String dataType = "";

			if (model.isSimple()) {
				dataType = "SIMPLE";
			}

			if (model.isList()) {
				dataType = "LIST";
			}

			// The checks run in order and later ones overwrite earlier ones, so a model flagged as
			// both list and complex is reported as COMPLEX. With no flag set, the Structure row
			// shows an empty value.
			if (model.isComplex()) {
				dataType = "COMPLEX";
			}
			builder.append("<h1><img src=\"icons/datatype.png\"/><a name=\"" + datatypeLabel(model) + "\" id=\"" + datatypeLabel(model) + "\">"
					+ model.getName() + "</a></h1>\n");
			builder.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" width=\"100%\">\n");
			builder.append("  <tbody>\n");

			addPropertyRow("Structure", dataType, builder);

			if (model.isList()) {
				addPropertyRow("ListElements", model.getListElements().getName()
						+ " (" + datatypeLink(model.getListElements().getDatatype())
						+ ")", builder);
			}

			if (model.isComplex()) {
				addListRow(model.getProperties(), "Properties", builder);
				addListRow(model.getClipboards(), "<img src=\"icons/attach.png\"/>Clipboard elements", builder);
			}
			addListRow(model.getInputFor(), "<img src=\"icons/process.png\"/>Used as input by", builder);
			addListRow(model.getOutputFor(), "<img src=\"icons/process.png\"/>Used as output by", builder);
			addListRow(model.getViews(), "<img src=\"icons/view.png\"/>Viewed by", builder);

			addListRow(model.getTransformedFrom(), "<img src=\"icons/datatype.png\"/>Transformable from", builder);
			addListRow(model.getTransformedInto(), "<img src=\"icons/datatype.png\"/>Transformable into", builder);

			builder.append("  </tbody>\n");
			builder.append("</table>\n");
			builder.append("</div>\n");
		}

		/**
		 * Add a view to the given <code>StringBuilder</code>. This method
		 * could be modified as needed.
		 * 
		 * @param model
		 *            {@link ViewModel} instance to use
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addView(ViewModel model, StringBuilder builder) {
			builder.append("<div id=\"" + viewLabel(model) + "_block\" class=\"view\">\n");
			
			builder.append(blockHeader("<a name=\"" + viewLabel(model) + "\" id=\"" + viewLabel(model) + "\">"
					+ model.getName() + "</a>", "") + "\n");
			
			addList(model.getDatatypes(), "Shows", builder);
			
			builder.append("</div>\n");
		}

		/**
		 * Add a list of references to models to the given
		 * <code>StringBuilder</code>. Each element of the list must be a model
		 * {@link OperationModel}, {@link DatatypeModel} or
		 * {@link ViewModel}.
		 * 
		 * @param list
		 *            {@link List} instance to use
		 * @param title
		 *            title of the list
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addList(List<?> list, String title, StringBuilder builder) {	
			if (list.isEmpty()) {
				return;
			}

			builder.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" width=\"100%\">\n");
			builder.append("  <tbody>\n");
			builder.append("    <tr  bgcolor=\"#" + colors[5] + "\"><th align=\"left\">" + title + "</th></tr>\n");
			builder.append("    <tr><td>");

			for (Object obj : list) {
				builder.append("\n      ");

				if (obj instanceof OperationModel) {
					builder.append(operationLink((OperationModel) obj));
				} else if (obj instanceof ViewModel) {
					builder.append(viewLink((ViewModel) obj));
				} else if (obj instanceof DatatypeModel) {
					builder.append(datatypeLink((DatatypeModel) obj));
				} else if (obj instanceof DatatypeModel.MethodModel) {
					builder.append(((DatatypeModel.MethodModel) obj).getName()
							+ " ("
							+ datatypeLink(((DatatypeModel.MethodModel) obj).getDatatype())
							+ ")");
				}

				builder.append(", ");
			}

			// Strips the final ", " separator; the early return on an empty list keeps the new
			// length from going negative.
			builder.setLength(builder.length() - 2);

			builder.append("\n    </td></tr>\n");
			builder.append("  </tbody>\n");
			builder.append("</table>\n<br/>\n");
		}

		/**
		 * Build the list of references to models to the given
		 * <code>StringBuilder</code>. Each element of the list must be a
		 * model {@link OperationModel}, {@link DatatypeModel} or
		 * {@link ViewModel}.
		 * 
		 * @param list
		 *            -- <code>List</code> of objects to build the string from
		 * @return <code>String</code> representation of <code>List</code>
		 */
		protected String buildListString(List<?> list) {
			StringBuilder builder = new StringBuilder();

			for (Object obj : list) {

				if (obj instanceof OperationModel) {
					builder.append(operationLink((OperationModel) obj));
				} else if (obj instanceof ViewModel) {
					builder.append(viewLink((ViewModel) obj));
				} else if (obj instanceof DatatypeModel) {
					builder.append(datatypeLink((DatatypeModel) obj));
				} else if (obj instanceof DatatypeModel.MethodModel) {
					builder.append(((DatatypeModel.MethodModel) obj).getName()
							+ " ("
							+ datatypeLink(((DatatypeModel.MethodModel) obj).getDatatype())
							+ ")");
				}

				builder.append(", ");
			}

			// Removes the trailing ", " after the last element. The list must not be empty: with
			// nothing appended the length is 0 and setLength(-2) throws
			// StringIndexOutOfBoundsException, which is why addListRow returns early on empty
			// lists.
			builder.setLength(builder.length() - 2);

			return builder.toString();
		}

		/**
		 * Add a list of references to models to the given
		 * <code>StringBuilder</code>. Each element of the list must be a model
		 * {@link OperationModel}, {@link DatatypeModel} or
		 * {@link ViewModel}.
		 * 
		 * @param list
		 *            {@link List} instance to use
		 * @param title
		 *            title of the list
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addListRow(List<?> list, String title, StringBuilder builder) {

			if (list.isEmpty()) {
				return;
			}

			String content = buildListString(list);

			addPropertyRow(title, content, builder);

		}

		/**
		 * Add a basic property to the given <code>StringBuilder</code>. This
		 * method should be used inside other pairs like table/dl.
		 * 
		 * @param title
		 *            title of the property
		 * @param value
		 *            <code>String</code> representation of the value
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addProperty(String title, String value, StringBuilder builder) {
			// Each property becomes its own one-entry dl, so it can be placed among other block
			// elements.
			builder.append("<dl><dt><strong>" + title + ":</strong></dt><dd>"
					+ value + "</dd></dl>\n");
		}

		/**
		 * Add a property to a table using a complete row with double cell.
		 * 
		 * @param title
		 *            title of the property
		 * @param value
		 *            <code>String</code> representation of the value
		 * @param builder
		 *            {@link StringBuilder} instance to modify
		 */
		protected void addPropertyRow(String title, String value, StringBuilder builder) {
			// colspan 6 matches the six columns of the operation port table; datatype tables reuse
			// it so each row spans the full width.
			builder.append("    <tr bgcolor=\"#" + colors[0] + "\"><td colspan=\"6\">" + title + "</td></tr>\n");
			builder.append("    <tr><td colspan=\"6\"><code>" + value + "</code></td></tr>\n");
		}

		/**
		 * Create a internal inter-linking to a datatype representation.
		 * 
		 * @param model
		 *            {@link DatatypeModel} model to use
		 * @return <code>String</code> in HTML with the link representation
		 */
		protected String datatypeLink(DatatypeModel model) {

			// Only models with isDatatype() true get a dt_ block in addPluginBody, so only those
			// receive a "#dt_" link; other types are rendered as plain code so the link has a
			// target. The href has no page name, so it resolves against the page being rendered.
			if (model.isDatatype()) {
				return "<a href=\"#" + datatypeLabel(model) + "\"><code>"
						+ model.getName() + "</code></a>";
			} else {
				return "<code>" + model.getName() + "</code>";
			}

		}

		/**
		 * Create a link to the page of the plugin containing the view.
		 * 
		 * @param model
		 *            {@link ViewModel} model to use
		 * @return <code>String</code> in HTML with the link representation
		 */
		protected String viewLink(ViewModel model) {
			return "<a href=\"" + pluginLabel(model.getPlugin()) + "\">"
					+ model.getName() + "</a>";
		}

		/**
		 * Create a internal inter-linking to a operation representation.
		 * 
		 * @param model
		 *            {@link OperationModel} model to use
		 * @return <code>String</code> in HTML with the link representation
		 */
		protected String operationLink(OperationModel model) {
			return "<a href=\"" + pluginLabel(model.getPlugin()) + "#"
					+ operationLabel(model) + "\">" + model.getName() + "</a>";
		}

		/**
		 * Create a link to a plugin page.
		 * 
		 * @param model
		 *            {@link PluginModel} model to use
		 * @return <code>String</code> in HTML with the link representation
		 */
		protected String pluginLink(PluginModel model) {
			return "<a href=\"" + pluginLabel(model) + "\">" + model.getName()
					+ "</a>";
		}

		/**
		 * Create a label for a plugin representation.
		 * 
		 * @param model
		 *            {@link PluginModel} model to use
		 * @return <code>String</code> with a label representation
		 */
		protected String pluginLabel(PluginModel model) {
			// This string is the file name under base, the key in docs and the href used by
			// pluginLink, viewLink and operationLink. Links between pages stay consistent only
			// because they all share this method. For example, a plugin with id "core" becomes
			// "plugin_core.html".
			return "plugin_" + model.getId() + ".html";
		}

		/**
		 * Create a label for a operation representation.
		 * 
		 * @param model
		 *            {@link OperationModel} model to use
		 * @return <code>String</code> with a label representation
		 */
		protected String operationLabel(OperationModel model) {
			// Anchor name inside the plugin page; operationLink prefixes the page name. For
			// example, operation ID 5 in plugin "core" is linked as "plugin_core.html#op_5".
			return "op_" + model.getID();
		}

		/**
		 * Create a label for a datatype representation.
		 * 
		 * @param model
		 *            {@link DatatypeModel} model to use
		 * @return <code>String</code> with a label representation
		 */
		protected String datatypeLabel(DatatypeModel model) {
			// The anchor is keyed by name, so two datatypes with the same name on one page share
			// one anchor.
			return "dt_" + model.getName();
		}

		/**
		 * Create a label for a view representation.
		 * 
		 * @param model
		 *            {@link ViewModel} model to use
		 * @return <code>String</code> with a label representation
		 */
		protected String viewLabel(ViewModel model) {
			return "vi_" + model.getComponentName();
		}

		/**
		 * A full-width, single-cell table with colors[0] as background, used as the title bar of
		 * each section.
		 */
		protected String sectionHeader(String text) {
			StringBuilder builder = new StringBuilder();

			builder.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" width=\"100%\">\n");
			builder.append("  <tbody><tr bgcolor=\"#" + colors[0] + "\"><th align=\"left\">");
			builder.append("<h1>" + text + "</h1></th></tr></tbody>\n");
			builder.append("</table>");

			return builder.toString();
		}

		protected String blockHeader(String text, String method) {
			StringBuilder builder = new StringBuilder();

			builder.append("<h2>");
			builder.append(text);
			// The method name is appended in parentheses only when non-empty; addView passes "",
			// so view headers show the name alone.
			builder.append(method.equals("") ? "" : " (" + method + ")");
			builder.append("</h2>");

			return builder.toString();
		}
	
}
