/*
 * Stores a logical's plugin properties: a define string of checked table items, the k and n of a
 * KooN architecture or an automatic flag, and a percent flag. Setting the define recomputes a
 * cached score, the sum of both SF values of each checked item. getBeta maps that score to a base
 * value, multiplies it by a factor for M and N and optionally by 100. updateValues wraps the
 * result in a command that writes it to a logical property. isCorrect rejects an empty define and
 * warns when a category scores below a share of the total; properties also go through XML and HTML
 * strings.
 */
package Plugins.Beta61508;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResLogProp;
import Cvt.Util.Compare.CvtDifferences;

import Plugins.Beta61508.Res.ResBetaPlugin;
import Plugins.Beta61508.Table.Table615086D1Cat;
import Plugins.Beta61508.Table.Table615086D1Item;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Level;

public class BetaLogProps extends PluginLogPropsValue {
	
	/**
	 * The define string looks like "A:true;B:false" for items named A and B.
	 */
	private static final String SEP_ROW = ";";
	private static final String SEP_KEYVALUE = ":";

	public static final String PROP_DEFINE = "define";
	
	/**
	 * Read-only key; getProperty answers it with the cached score instead of a stored value.
	 */
	public static final String PROP_SCORE = "score";

	/**
	 * Propriété indicant si les paramètres (M;N) de l'architecture doivent être
	 * déduits automatiquement (true) ou issus des propriétés PROP_K et PROP_N
	 * (false)
	 */
	public static final String PROP_KOON_AUTO = "autokoon";
	
	/**
	 * Propriété indiquent si le résultat de beta doit être exprimé en %
	 */
	public static final String PROP_BETA_AS_PRCT = "betaPrct";

	/**
	 * La clef de la Property donnant la représentation du koon valeur string affichée à l'écran
	 */
	public static final String PROP_KOON = "koon";

	/**
	 * clef de la Property donnant la valeur du k du koon (CvtLong)
	 */
	public static final String PROP_K = "cfgk";

	/**
	 * clef de la Property donnant la valeur du n du koon (CvtLong)
	 */
	public static final String PROP_N = "cfgn";

	/**
	 * Score of the current define, NaN until a define is set through setProperty.
	 */
	private final CvtFloat _score = new CvtFloat(Double.NaN);

	/**
	 * Defaults are automatic architecture, beta in percent, an empty define and 1oo2.
	 */
	public BetaLogProps() {
		super();
		setProperty( "plugin-id", "beta-61508");
		setProperty( "plugin-version", "1.1.0.0");

		setProperty(PROP_KOON_AUTO, new CvtBool(true));
		setProperty(PROP_BETA_AS_PRCT, new CvtBool(true));
		setProperty( PROP_DEFINE, "");
		
		setProperty( PROP_K, new CvtLong( 1L));
		setProperty( PROP_N, new CvtLong( 2L));
	}
	
	@Override
	public BetaLogProps clone(){
		BetaLogProps clone = new BetaLogProps();
		// copy also carries the cached score, which is a field and not an entry of the property
		// map.
		clone.copy(this);
		return clone;
	}
	
	@Override
	public void copy( CvtProperties src, String... excludeProperties) {
		super.copy(src,excludeProperties);
		// The cast requires src to be a BetaLogProps.
		_score.setValue(((BetaLogProps)src)._score.Float());
	}
	
	@Override
	protected void writeContentsXML(IndentWriter out) throws IOException {
		// The score is not written; it is derived again whenever the define is set.
		XMLUtils.writeLogPropertyXML( out, PROP_DEFINE, getProperty( PROP_DEFINE), "");
		XMLUtils.writeLogPropertyXML( out, PROP_KOON_AUTO, getProperty(PROP_KOON_AUTO), CvtBool.True);
		XMLUtils.writeLogPropertyXML( out, PROP_BETA_AS_PRCT, getProperty(PROP_BETA_AS_PRCT), CvtBool.True);
		XMLUtils.writeLogPropertyXML( out, PROP_K, getProperty( PROP_K), new CvtLong(1L));
		XMLUtils.writeLogPropertyXML( out, PROP_N, getProperty( PROP_N), new CvtLong(2L));
	}	

	@Override
	public boolean isUsed( Logical log, String propKeyDefined) {
		// Any non-empty define counts as used, whatever the logical or key.
		String define = (String)getProperty(PROP_DEFINE);
		return !define.isEmpty();
	}

	@Override
	public boolean isCorrect( GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeyPlugin) {
		String definePropKey = LogicalDefinePlugin.getLogPropKeyDefined("beta-61508", propKeyPlugin);
		String propDesc = ResLogProp.getString(CvtDifferences.getLogPropCode(definePropKey));
		
		String define = (String)getProperty(PROP_DEFINE);
		if( define.isEmpty()){
			mess.addMessage( new GRIFMessageLog( log, Level.SEVERE,  ResBetaPlugin.msgFormat("VERIFY_DEFINE_INCORRECT", propDesc)));
			return false;
		}
		
		// NaN means no score has been computed for the define yet.
		if( Double.isNaN(_score.Float())){
			mess.addMessage( new GRIFMessageLog( log, Level.SEVERE, ResBetaPlugin.msgFormat("VERIFY_DEFINE_INCORRECT", propDesc)));
			return false;
		}
		
		// Vérification du check d'uniformité
		final double note1 = 20.0;
		double scoreTot = _score.Float();
		// Each category must reach a twentieth of the total; e.g. a total of 80 sets a threshold
		// of 4, so a category scoring 3 gets a warning. The loop keeps going so that every
		// shortfall is reported.
		double threshold = scoreTot / note1;
		boolean isCorrect = true;
		
		EnumMap<Table615086D1Item,Boolean> map = convertToEnumMap(define);
		// Only categories with at least one item in the define appear here, so an absent category
		// is never warned about.
		EnumMap<Table615086D1Cat, EnumMap<Table615086D1Item,Boolean>> mapByCat = getItemsByCat(map);
		for( Map.Entry<Table615086D1Cat, EnumMap<Table615086D1Item,Boolean>> entryCat : mapByCat.entrySet()){
			double score = computeScoreSF(entryCat.getValue());
			if( score < threshold){
				mess.addMessage( new GRIFMessageLog( log, Level.WARNING, 
						ResBetaPlugin.msgFormat("VERIFY_DEFINE_UNIFORMITY", entryCat.getKey().getDesc(), score, scoreTot)));
				isCorrect = false;
			}
		}
		
		return isCorrect;
	}
	
	
	
	@Override
	public Command updateValues( Logical log, GRIFMessages msgs, String propKeyDefined, String[] properties, Object... params) {
		assert( log != null);
		assert( properties != null && properties.length == 1);
		
		Document doc = log.getDoc();
		// With no document no command can be built, so null is returned.
		if( doc == null)
			return null;
		
		// The beta may be NaN for an unsupported architecture; it goes to the single target
		// property through the returned command.
		CvtNumber beta = getBeta(params);
		if( beta != null)
			return new CmdLogChgDataProperty( doc, log, properties[0], beta, true);
		
		return null;
	}

	@Override
	public String getUserDisplayInformation(OptionsToolsInterface options, Document doc) {

		StringBuilder sb = new StringBuilder();
		// Score, formatted by the options' formatter when one exists, then the architecture, e.g.
		// "87.0 (2oo3)" or "87.0 (conf. auto)".
		if( options instanceof DigitsFormaterProvider){
			DigitsFormater df = ((DigitsFormaterProvider)options).getFormater();
			sb.append(df != null ? df.format(_score.Float()) : String.valueOf(_score.Float()));
		} else
			sb.append(String.valueOf(_score.Float()));
		sb.append(" (");
		if( getBoolProperty(PROP_KOON_AUTO))
			sb.append("conf. auto");
		else{
			int M = getLongProperty(PROP_K).intValue();
			int N = getLongProperty(PROP_N).intValue();
			sb.append(String.valueOf(M));
			sb.append("oo");
			sb.append(String.valueOf(N));
		}
		sb.append(")");
		
		return sb.toString();
	}

	/**
	 * Renvoi le Beta calculé sur base du score et de l'architecture MooN,
	 * exprimé en % si la propriété PROP_BETA_AS_PRCT est vraie.
	 * @param params : M et N (Integer) lorsque l'architecture est déduite automatiquement
	 * @return valeur arrondie à 2 décimales, ou <code>NaN</code> si l'architecture
	 * n'est pas prise en charge.
	 */
	public CvtNumber getBeta( Object... params) {
		
		// 1oo2 is the fallback when automatic parameters are missing or are not Integers.
		int M = 1;
		int N = 2;

		if( isBoolProperty(PROP_KOON_AUTO)){

			assert params != null && params.length == 2;
			assert params[0] instanceof Integer;
			assert params[1] instanceof Integer;
			
			// With assertions off, a wrong params array keeps the 1oo2 default instead of failing.
			if( params != null && params.length == 2) {
				try{
					M = (Integer) params[0];
					N = (Integer) params[1];
				} 
				catch (ClassCastException e) {
					Loggeur.log(Level.SEVERE, e);
					M = 1;
					N = 2;
				}
			}
		}
		else{
			M = getLongProperty(PROP_K).intValue();
			N = getLongProperty(PROP_N).intValue();
		}
		
		double factor = getBoolProperty(PROP_BETA_AS_PRCT) ? 100.0 : 1.0 ;
		
		// beta = computeBeta(score) * facteur MooN * factor
		double beta = computeBeta(_score.Float(), false) * getBetaIntFactor(M, N) * factor;
		return new CvtFloat( (double) CvtMath.floor(beta, 2));
	}
	
	@Override
	public Object setProperty(String key, Object value) {
		
		// Koon is a virtual key: "2oo3" is split into k=2 and n=3, and null or empty resets to
		// 1oo2. Nothing is stored under koon itself, so null is returned.
		if( PROP_KOON.equals(key)){
			String[] kn;
			if( value != null && !value.toString().isEmpty()){
				kn = value.toString().split("oo");
				assert kn.length == 2;
				setProperty( PROP_K, new CvtLong(kn[0]));
				setProperty( PROP_N, new CvtLong(kn[1]));
			}
			else{
				setProperty( PROP_K, new CvtLong(1L));
				setProperty( PROP_N, new CvtLong(2L));
			}
			return null;
		}
		
		Object old = super.setProperty(key, value);

		// Setting the define refreshes the cached score at once, so the two never drift apart.
		if( PROP_DEFINE.equals(key))
			_score.setValue(computeScoreSF());
		
		return old;
	}
	
	@Override
	public Object getProperty(String key) {
		
		if( PROP_SCORE.equals(key))
			return _score;
		
		if( PROP_KOON.equals(key)){
			StringBuilder sb =  new StringBuilder();
			// The koon text is the k and n values joined by "oo".
			sb.append(getProperty(PROP_K));
			sb.append("oo");
			sb.append(getProperty(PROP_N));
			return sb.toString();
		}
		
		return super.getProperty(key);
	}
	
	private double computeScoreSF(){
		String define = (String)getProperty(PROP_DEFINE);

		EnumMap<Table615086D1Item,Boolean> map = convertToEnumMap(define);
		return computeScoreSF(map);
	}
	
	/**
	 * Returns 0 when m equals n (checked first, so (0,0) gives 0), NaN for m of 0 or any pair
	 * outside the table, and the tabulated factor otherwise; e.g. (2,3) gives 1.5 and (3,2) gives
	 * NaN.
	 */
	private static double getBetaIntFactor( int m, int n){
		if( m == n)
			return 0.0;
		
		if( m == 0)
			return Double.NaN;
		
		switch( m){
		case 1 :
			switch( n){
			case 2 : return 1.0;
			case 3 : return 0.5;
			case 4 : return 0.3;
			case 5 : return 0.2;
			}
			break;
		case 2 : 
			switch( n){
			case 3 : return 1.5;
			case 4 : return 0.6;
			case 5 : return 0.4;
			}
			break;
		case 3 :
			switch( n) {
			case 4 : return 1.75;
			case 5 : return 0.8;
			}				
			break;
		case 4 :
			switch( n){
			case 5 : return 2.0;
			}
			break;
		}
		
		return Double.NaN;
	}
	
	/**
	 * Groups items under their category, creating each inner map on first use.
	 */
	private EnumMap<Table615086D1Cat,EnumMap<Table615086D1Item,Boolean>> getItemsByCat( EnumMap<Table615086D1Item,Boolean> map){
		EnumMap<Table615086D1Cat,EnumMap<Table615086D1Item,Boolean>> mapByCat = new EnumMap<Table615086D1Cat, EnumMap<Table615086D1Item,Boolean>>(Table615086D1Cat.class);
		// Ajout de tous les items dans la Map par catégorie.
		for( Map.Entry<Table615086D1Item,Boolean> entry : map.entrySet()){
			EnumMap<Table615086D1Item,Boolean> mapForCat = mapByCat.get(entry.getKey().getCat());
			if( mapForCat == null){
				mapForCat = new EnumMap<Table615086D1Item, Boolean>(Table615086D1Item.class);
				mapByCat.put(entry.getKey().getCat(), mapForCat);
			}
			
			mapForCat.put(entry.getKey(), entry.getValue());
		}
		
		return mapByCat;
	}
	
	/**
	 * Adds both SF values of each item mapped to TRUE; false items add nothing, so an empty define
	 * scores 0.
	 */
	private static double computeScoreSF( EnumMap<Table615086D1Item,Boolean> map){
		double scoreSF = 0.0;
		for( Map.Entry<Table615086D1Item, Boolean> entry : map.entrySet()){
			if( Boolean.TRUE.equals(entry.getValue())){
				scoreSF += entry.getKey().getXsf();
				scoreSF += entry.getKey().getYsf();
			}
		}		
		return scoreSF;
	}
	
	/**
	 * Step function of the score. With ls false, as called here, 120 or more gives 0.01, 70 up to
	 * 120 gives 0.02, 45 up to 70 gives 0.05, and anything lower gives 0.10.
	 */
	private static double computeBeta( double score, boolean ls){
		
		if( score >= 120.0)
			return ls ? 0.005 : 0.01;
		if( score >= 70.0)
			return ls ? 0.01: 0.02;
		if( score >= 45.0)
			return ls ? 0.02 : 0.05;
		
		return ls ? 0.05 : 0.10;
	}
	
	/**
	 * Reads "NAME:bool" pairs split on ";". Unknown names are logged and skipped, and any text
	 * other than "true", ignoring case, parses as false.
	 */
	public static EnumMap<Table615086D1Item,Boolean> convertToEnumMap( String define){
		EnumMap<Table615086D1Item,Boolean> map = new EnumMap<Table615086D1Item,Boolean>(Table615086D1Item.class);
		
		if( define.isEmpty())
			return map;
		
		String[] values = define.split(SEP_ROW);
		for( String value : values){
			String[] kv = value.split(SEP_KEYVALUE);
			assert kv.length == 2;
			
			if( kv.length == 2){
				try{
					Table615086D1Item item = Table615086D1Item.valueOf(kv[0]);
					Boolean v = Boolean.parseBoolean(kv[1]);
					
					map.put(item,v);
				}
				catch( Exception e){
					Loggeur.log(Level.WARNING, e.getMessage());
				}
			}
			else
				Loggeur.log(Level.SEVERE, "Beta plugin : invalid enum map in log property : " + define);
		}
		
		return map;
	}
	
	/**
	 * Inverse of convertToEnumMap, writing entries in enum order with no trailing separator.
	 */
	public static String convertToDefine( EnumMap<Table615086D1Item,Boolean> map){
		StringBuilder sb = new StringBuilder();
		boolean prec = false;
		for( Map.Entry<Table615086D1Item, Boolean> entry : map.entrySet()){
			if( prec)
				sb.append(SEP_ROW);
			
			sb.append(entry.getKey().name());
			sb.append(SEP_KEYVALUE);
			sb.append(String.valueOf(entry.getValue()));
			
			prec = true;
		}
		
		return sb.toString();
	}

	
	//=========================================================================/
	//
	//
	//								HTML
	//
	//
	//=========================================================================/
	
	@Override
	protected int getPropHTMLCount() {
		// Nb par defaut + 7
		return super.getPropHTMLCount()+7;
	}
	
	/**
	 * Appends seven fields after the superclass fields, each prefixed by "!-!"; fromHTML reads
	 * them back in this same order.
	 */
	@Override
	protected void toHTML( StringBuilder sb) {
		super.toHTML(sb);
		
		sb.append("!-!");sb.append(getProperty(PROP_DEFINE).toString());
		sb.append("!-!");sb.append(getProperty(PROP_BETA_AS_PRCT).toString());
		sb.append("!-!");sb.append(getProperty(PROP_K).toString());
		sb.append("!-!");sb.append(getProperty(PROP_N).toString());
		sb.append("!-!");sb.append(getProperty(PROP_KOON).toString());
		sb.append("!-!");sb.append(getProperty(PROP_KOON_AUTO).toString());
		sb.append("!-!");sb.append(getProperty(PROP_SCORE).toString());
	}
	
	@Override
	protected void fromHTML( String strs[]) {
		// Reading starts right after the superclass fields. The koon entry is applied after k and
		// n, so its value replaces theirs.
		int idx = super.getPropHTMLCount();
		setProperty(PROP_DEFINE,strs[idx++]);
		setProperty(PROP_BETA_AS_PRCT,strs[idx++]);
		setProperty(PROP_K,strs[idx++]);
		setProperty(PROP_N,strs[idx++]);
		setProperty(PROP_KOON,strs[idx++]);
		setProperty(PROP_KOON_AUTO,strs[idx++]);
		setProperty(PROP_SCORE,strs[idx++]);
	}
	
}
