/*
 * Registers the data types of an event tree document and answers the framework's questions about
 * them, each keyed by an integer type code. The constructor creates one ranked collection per
 * code, and collect, getTypeName, fillShortNames and createTableModel dispatch on those same
 * codes, passing any other code to the parent DataManager. The lists returned for renumbering,
 * renaming, statistics, attributes and batch edits are fixed subsets of these codes. Verification,
 * evaluation, syntax checking, compilation and computation go to Boolean-side helpers. The last
 * three helpers are created on first request and then reused.
 */
package ETree.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.Res.ResAralia;
import Bool.Tables.BoolModelTableCst;
import Bool.Tables.ModelTableAcceptability;
import Bool.Tables.ModelTableCCF;
import Bool.Tables.ModelTableMatrixModel;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import ETree.Res.ResETree;
import ETree.Tables.EModelTableBarrier;
import ETree.Tables.EModelTableBarrierLaw;
import ETree.Tables.EModelTableConsequence;
import ETree.Tables.EModelTableInitialEvent;
import ETree.Tables.EModelTableSequence;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class ETreeManager extends DataManager implements BooleanManager {

    /**
     * getPattern returns this identifier pattern for any type for which neither the parent nor
     * getBooleanPattern supplies one.
     */
    protected Pattern _patternNodeIdentifier= AlbiziaEngineManager.getNodeIdentifierPattern();

    protected Pattern _patternParameter = AlbiziaEngineManager.getParameterPattern();
	
	/**
	 * Script short names that fillShortNames stores for codes 40, 43, 44, 48, 58 and 57.
	 */
	public static final String ETREE_INITIAL_EVTS_SHORTNAME
							   = "initEvt";
	
	public static final String ETREE_SEQUENCES_SHORTNAME
							   = "sequence";

	public static final String ETREE_CONSEQUENCES_SHORTNAME
							   = "consequence";

	public static final String ETREE_BARRIER_LAWS_SHORTNAME
               				   = "barrier";

	public static final String ETREE_ACCEPTABILITY_LEVEL_SHORTNAME
                               = "acceptability";

	public static final String ETREE_MATRIX_MODELS_SHORTNAME
                               = "matrix";

	
	public static final String EXPORT_SUCCESS_SUFFIX ="_SUCCESS";
	
	/**
	 * One collection per type code, reached through collect; isEmptyManager looks only at the
	 * count for code 40, the initial events.
	 */
	protected TreeRankLog _initEvents;
	protected TreeRankLog _nodes;
	protected TreeRankLog _links;
	protected TreeRankLog _sequences;
	protected TreeRankLog _consequences;
	protected TreeRankLog _barriers;
	protected TreeRankLog _barrierLaws;
	protected TreeRankLog _initEventColumns;
	protected TreeRankLog _sequenceColumns;
	protected TreeRankLog _acceptabilities;
	protected TreeRankLog _matrixmodels;
	protected TreeRankLog _ccfs;
	protected TreeRankLog _sysComps;



    public ETreeManager(Document doc){
        super( doc);
		
		// All thirteen collections are built with the same flag and must exist before collect is
		// used, since an unset field would make collect return null for its code.
		_initEvents            = createTreeRank( true);
		_nodes                 = createTreeRank( true);
		_links                 = createTreeRank( true);
		_sequences             = createTreeRank( true);
		_consequences          = createTreeRank( true);
		_barriers              = createTreeRank( true);
		_barrierLaws           = createTreeRank( true);
		_initEventColumns      = createTreeRank( true);
		_sequenceColumns       = createTreeRank( true);
		_acceptabilities       = createTreeRank( true);
		_matrixmodels          = createTreeRank( true);
		_ccfs       = createTreeRank( true);
		_sysComps   = createTreeRank( true);


	}

    
    // Maps each event tree log type code to its collection
    @Override
    public TreeRankLog collect( int type){
		TreeRankLog result;
		
		switch( type){
			case 40:             result = _initEvents;     break;
			case 41:             result = _nodes;          break;
			case 42:             result = _links;          break;
			case 43:             result = _sequences;      break;
			case 44:             result = _consequences;   break;
			case 45:             result = _barriers;       break;
			case 46:             result = _initEventColumns;   break;
			case 47:             result = _sequenceColumns;    break;
			case 48:             result = _barrierLaws;              break;
			case 57:             result = _matrixmodels;              break;
			case 58:             result = _acceptabilities;              break;
			case 51:             result = _ccfs;              break;
			case 52:             result = _sysComps;          break;




			// Any code not listed above, such as 101, which other methods here use, is resolved by
			// the parent manager.
			default:                                           result = super.collect( type); break;

		}
		return result;
	}

    @Override
    public int[] getTypesLogical(){
        int[] result;

        int[] propsSuper = super.getTypesLogical();
        // The 13 codes go after the inherited ones. If the parent returns 3 types, the array holds
        // 16 and indexes 3 to 15 take the codes below, in this order.
        int[] props      = Arrays.copyOf( propsSuper, propsSuper.length +13);

        // The order here differs from the order of the cases in collect, so callers that walk this
        // array see links first and then barriers.
        props[ propsSuper.length + 0] = 42;
        props[ propsSuper.length + 1] = 45;
        props[ propsSuper.length + 2] = 41;
        props[ propsSuper.length + 3] = 40;
        props[ propsSuper.length + 4] = 43;
        props[ propsSuper.length + 5] = 44;
		props[ propsSuper.length + 6] = 46;
	    props[ propsSuper.length + 7] = 47;
	    props[ propsSuper.length + 8] = 48;
	    props[ propsSuper.length + 9] = 58;
	    props[ propsSuper.length +10] = 57;
	    props[ propsSuper.length +11] = 51;
	    props[ propsSuper.length +12] = 52;

        result = props;
        return result;
    }
    @Override
    public int[]  getCleanableType(){
        // Cleanable types come from the shared Boolean utilities rather than from this manager's
        // own codes.
        return BooleanManagerUtils.getCleanableTypes();
    }


    @Override
	public int getType(){
        return 10;
    }
    @Override
	public String getModelName(){
        return "MENU_NET_MODEL_ETREE";
    }

    @Override
    public boolean isLink( int type){
        // Only code 42 counts as a link, and getLinkDataType below returns 42 whatever manager
        // type it is given.
        return type== 42;
    }
    @Override
    public int getLinkDataType( int mngType){
        return 42;
    }
    @Override
    public boolean isData( int dataType){
        // A type is data if the parent says so or if it is one of 51, 44, 48, 58 or 57, so adding
        // a code here widens what the parent accepts.
        return super.isData( dataType)
               ||
               dataType==51
			   ||
			   dataType==44
			   || 
			   dataType==48
			   ||
			   dataType==58
			   ||
			   dataType==57;
    }
    @Override
    public boolean isSwitchable( int dataType){
        // Code 51 is never switchable even when the parent allows it; every other code keeps the
        // parent's answer.
        return super.isSwitchable( dataType)
               &&
               dataType!=51 ;
    }


    @Override
    public int[] getRenumberableLogTypes(){
        // Holds the same codes as the appended part of getTypesLogical, in the same order, minus
        // 52.
        return new int[]{ 42,    
                          45,
                          41,
                          40,
                          43,
                          44,
						  46,
                          47,
                          48,
                          58,
				          57,
                              51,

                        };
    }

    @Override
    public int[] getRenamableLogTypes(){
        // Matches the renumberable list without the link code 42, so links can be renumbered but
        // not renamed.
        return new int[]{ 45,
							  41,
							  40,
							  43,
							  44,
							  46,
							  47,
							  48,
							  58,
					          57, 51,
        };
    }

     // Log types sharing the DAG variable namespace
     private static final Set<Integer> DAGVAR_NAMESPACE
            = new HashSet<>( Arrays.asList( 101,
                                            45,
                                            41,
                                            40,
                                            43,
                                            44,
                                            46,
                                            47,
                                            48,
                                            58,
								            57,
                                            51
                                           
                                            ));

    @Override
    public Set<Integer> getDataTypesInDagVarNameSpace(){
        // The shared static set itself is returned, so every caller gets the same instance.
        return DAGVAR_NAMESPACE;
    }
    @Override
    public Set<Integer> getDataTypesOfSameNamespace( int dataType){
        // A code in the set, for example 45, gets the whole DAG set as its namespace; a code
        // outside it, such as 42, is resolved by the parent.
        if( DAGVAR_NAMESPACE.contains( dataType)){
            return DAGVAR_NAMESPACE;
        }
        return super.getDataTypesOfSameNamespace( dataType);
    }


    @Override
    public String getTypeName( int type){
        String result;

        switch( type){
            // Tree-specific codes take their display names from the event tree resources, while
            // 58, 57, 51 and 52 use the Aralia resources; codes 42, 46 and 47 have no case and go
            // to the parent.
            case 40:        result = ResETree.getString( "MENU_NET_INIT_EVT"); 		break;
            case 41:        result = ResETree.getString( "MENU_NET_NODE");       		break;
            case 43:        result = ResETree.getString( "MENU_NET_SEQUENCE");        break;
            case 44:        result = ResETree.getString( "MENU_NET_CONSEQUENCE");     break;
            case 45:        result = ResETree.getString( "MENU_NET_BARRIER");         break;
            case 48:        result = ResETree.getString( "MENU_NET_BARRIER_LAW");     break;
            case 58:        result = ResAralia.getString( "MENU_ACCEPTABILITIES_LEVEL");  break;
		    case 57:        result = ResAralia.getString( "MENU_MATRIX_MODEL");  break;
		    case 51:        result = ResAralia.getString( "MENU_NET_CCF");      break;
		    case 52:        result = ResAralia.getString( "MENU_NET_SYS_COMPS"); break;


		    default:        result = super.getTypeName( type); break;
        }

        return result;
    }


    @Override
    public void fillShortNames(){
        // The parent's entries are filled first, so a put below replaces any entry the parent made
        // for the same code.
        super.fillShortNames();

        __scriptsShortNames.put( 40,  ETREE_INITIAL_EVTS_SHORTNAME);
        __scriptsShortNames.put( 43,        ETREE_SEQUENCES_SHORTNAME);
        __scriptsShortNames.put( 44,   ETREE_CONSEQUENCES_SHORTNAME);
        __scriptsShortNames.put( 48, ETREE_BARRIER_LAWS_SHORTNAME);
        __scriptsShortNames.put( 58, ETREE_ACCEPTABILITY_LEVEL_SHORTNAME);
        __scriptsShortNames.put( 57, ETREE_MATRIX_MODELS_SHORTNAME);
        __scriptsShortNames.put( 51, "ccf");
        // Code 100 gets a short name even though it appears in none of this class's type lists.
        __scriptsShortNames.put( 100, "nodes");
		
    }


    @Override
    public int[] getTypesForBatchModifier(){
        // Constants (101) can be batch-modified along with initial events, barrier laws,
        // sequences, consequences and CCFs.
        return new int[]{ 101
						  ,40
						  ,48
						  ,43
					      ,44
						  ,51
		       };
    }
	/**
	 * Unlike the batch list, this one includes the link code 42 and leaves out 51.
	 */
	public int[] getTypesForEnginesTaget(){
        return new int[]{ 101
						  ,40
						  ,48
						  ,43
					      ,44
				
							  ,42
    };
    }

    @Override
    public ModelTableLogDocListener createTableModel( int dataType){
        ModelTableLogDocListener result;

        switch( dataType){
            // Each table model is built from the document's application; 101 gets the Boolean
            // constant table, and other codes, including 41, 42, 46 and 47, go to the parent.
            case 40   : result = new EModelTableInitialEvent( getDoc().getAppl());          break;
            case 43   : result = new EModelTableSequence( getDoc().getAppl());              break;
            case 44   : result = new EModelTableConsequence( getDoc().getAppl());           break;
            case 45   : result = new EModelTableBarrier( getDoc().getAppl());               break;
            case 48   : result = new EModelTableBarrierLaw( getDoc().getAppl());         break;
            case 51   : result = new ModelTableCCF( getDoc().getAppl());                 break;
            case 57   : result = new ModelTableMatrixModel( getDoc().getAppl());         break;
            case 101  : result = new BoolModelTableCst(   getDoc().getAppl());           break;
            case 58   : result = new ModelTableAcceptability( getDoc().getAppl());       break;


            default: result = super.createTableModel( dataType);
        }
        return result;
    }

    @Override
    public LogVar createVar( String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst){
        // Only float constants are expected, but the asserts run only when assertions are enabled;
        // otherwise any input yields a BoolLogCst, and domain and cst are ignored.
        assert( cst);
        assert( domain==CvtDomain.FLOAT);
        return new BoolLogCst( name, value, dim);
    }

    @Override
    public Pattern getPattern( int type){
        // Lookup order is the parent's pattern, then the Boolean pattern for the type, then the
        // node identifier pattern as the last fallback.
        Pattern result = super.getPattern( type);
        if( result!=null){
            return result;
        }
        result = getBooleanPattern( type);
        return result==null ? _patternNodeIdentifier : result;
    }

    @Override
    public boolean isKeyWord( int type, String name){
        boolean result;

        // A name is reserved if either the parent or the engine manager treats it as a keyword.
        result  = super.isKeyWord( type, name)
                  ||
                  AlbiziaEngineManager.isKeyWord( name);

        return result;
    }

    @Override
    public int[] getTypesForStat(){
        // Statistics cover nodes, barriers, sequences, consequences, matrix models, constants and
        // CCFs, but not initial events or links.
        return new int[]{ 41,
                          45,
                          43,
                          44,
                         57,
                          101,
                          51
                         };

    }

    @Override
    public int[] getTypesForAttributs(){
        // Code 56 is used only in this list and has no case in collect.
        return new int[]{ 101,
                          56,
						  48,
			  			  44
        				};
    }

    @Override
    public boolean isEmptyManager(){
        // Counts only initial events (40), so a document with other data but no initial event is
        // reported as empty.
        return size( 40)==0;
    }

	@Override
	public boolean verifyLogicals( Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts){
		boolean result;
		
		// When this manager does not own the document, verification reports success without
		// checking anything.
		if(  !isManagerOfTheDoc()){
			return true;
		}
		result = true;

		// With &= both checks always run, even after the first fails, so messages from both get
		// collected in mess.
		result &= super.verifyLogicals( logs, mess, opts);
		result &= BooleanManagerUtils.verifyLogicals( logs, this, mess, opts);

		return result;
	}
	

	@Override
	public EvaluateHelper getEvaluateHelper(){
		// A fresh evaluator is requested on every call instead of being cached like the helpers
		// below.
		return ArlLawManager.getEvaluator( this);
	}

    private FormatLogsVerifyHelper _verifyHelper;
       
	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper(){
        // Created on first call and reused afterwards; the compiler and compute helper follow the
        // same rule.
        if( _verifyHelper==null){
            _verifyHelper = new BoolVerifyHelper();
        }
        return _verifyHelper;
    }


	private FormatLogsCompileHelper _compiler=null;
	@Override
	public FormatLogsCompileHelper getCompileHelper(){
		if( _compiler==null){
			_compiler = new ParamCompiler();
		}
		return _compiler;
	}

    private ETreeComputeHelper  _computeHelper;
    @Override
    public BoolComputeHelper getComputeHelper(){
        if( _computeHelper==null ){
            // The compute helper is given this manager so it can work on these collections.
            _computeHelper = new ETreeComputeHelper( this);
        }
        return _computeHelper;
    }
	

}
