/*
 * Runs Weka attribute selection on a Data set and returns the chosen variables with their scores.
 * setData keeps both the Data, used to map indexes back to variables, and a DataAdapter for Weka
 * to work on. obtainFeatureSelection then runs an AttributeSelection with the stored evaluator and
 * search, with ranking turned on. When no search is given, a Ranker is used. setParam rewrites one
 * evaluator option.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.datatypes.featureselection.FeatureSelectionResults;
import es.pelvefen.ei.sing.datatypes.featureselection.FeatureSelector;
import es.pelvefen.ei.sing.datatypes.model.ModelInfo;
import es.pelvefen.ei.sing.wekabridge.WekaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.attributeSelection.AttributeSelection;
import weka.attributeSelection.Ranker;
import weka.core.OptionHandler;

public class WekaFeatureSelector implements FeatureSelector {
    private static final Logger logger = Logger.getLogger(WekaFeatureSelector.class);

    private final ASEvaluation evaluation;
    private final ASSearch search;
    /**
     * Null when the evaluator takes no options.
     */
    private final WekaModelInfo modelInfo;

    private Data data;
    private DataAdapter instances;

    public WekaFeatureSelector(final ASEvaluation evaluation) {
        this(evaluation, new Ranker());
    }

    public WekaFeatureSelector(final ASEvaluation evaluation, final ASSearch searcher) {
        super();

        this.evaluation = evaluation;
        this.search = searcher;

        if (evaluation instanceof OptionHandler) {
            this.modelInfo = new WekaModelInfo((OptionHandler) evaluation);
        } else {
            this.modelInfo = null;
        }
    }

    public ModelInfo getModelInfo() {
        return this.modelInfo;
    }

    public void setData(final Data data) {
        this.data = data;
        this.instances = new DataAdapter(data);
    }

    public FeatureSelectionResults obtainFeatureSelection() {
        try {
            final AttributeSelection attributeSelection = new AttributeSelection();
            attributeSelection.setEvaluator(this.evaluation);
            attributeSelection.setSearch(this.search);
            // Ranking is requested so that rankedAttributes is available; each of its rows holds
            // an attribute index and that attribute's score.
            attributeSelection.setRanking(true);
            attributeSelection.SelectAttributes(this.instances);

            final int[] indexes = attributeSelection.selectedAttributes();
            final double[][] rank = attributeSelection.rankedAttributes();

            final List<Variable> variables = new ArrayList<Variable>(indexes.length);
            final List<Double> ranking = new ArrayList<Double>(indexes.length);
            // Only the first numberAttributesSelected() entries are read, and the selected indexes
            // must match the ranking rows position by position. E.g. selected [3, 0] needs rank
            // rows starting with 3 and then 0; any mismatch throws, is logged and gives null.
            for (int i = 0; i < attributeSelection.numberAttributesSelected(); i++) {
                if (indexes[i] != (int) rank[i][0]) {
                    throw new Exception("different rank and attribute selection indexes");
                }

                // Indexes line up with the variables of the Data passed to setData, because
                // DataAdapter builds one attribute per variable in the same order.
                variables.add(this.data.getVariableAt(indexes[i]));
                ranking.add(rank[i][1]);
            }

            return new FeatureSelectionResults(this.data, variables, ranking);
        } catch (final Exception e) {
            logger.error("Error in feature selection", e);
        }

        return null;
    }

    public void setParam(final String param, final String value) {
        if (this.evaluation instanceof OptionHandler) {
            final OptionHandler optionHandler = (OptionHandler) this.evaluation;

            // The current options are read into a map, the named one is added or replaced, and the
            // whole map is written back. Evaluators without options ignore the call, and the
            // search's options are never touched.
            final Map<String, String> values = WekaUtils.mapOptionValues(optionHandler);
            values.put(param, value);

            try {
                WekaUtils.setOptions(optionHandler, values);
            } catch (final Exception e) {
                logger.error(String.format("Error setting option value (%s: %s)", param, value), e);
            }
        }
    }
}
