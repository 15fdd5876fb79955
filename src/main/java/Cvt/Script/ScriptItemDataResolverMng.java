/*
 * Singleton registry that maps data classes to resolvers, each of which turns a data object into a
 * displayable value for one script code. addResolveur files every resolver under its class and
 * also under its code in a second map, and rejects an unequal resolver whose code is already
 * taken. getApplicableScriptCode returns the sorted codes of resolvers registered for the object's
 * class or a supertype. resolveScript looks the code up directly, without checking the class.
 */
package Cvt.Script;

import Cvt.Logical.Logical;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.TreeSet;

public class ScriptItemDataResolverMng {
	
	public static final String SCRIPT_KOON = "koon";
	
	private static final ScriptItemDataResolverMng __instance = new ScriptItemDataResolverMng(); 
	
	public static ScriptItemDataResolverMng getInstance() {return __instance;}
	
	/**
	 * A class may hold several resolvers.
	 */
	private Map<Class, List<ScriptItemDataResolver>> _resolverMap ;
	
	/**
	 * Utilisée pour aller chercher rapidement un resolveur à partir de son code
	 * Permet aussi de vérifier qu'un même code n'est pas utilisé par deux composants différents
	 */
	private Map<String, ScriptItemDataResolver> _resolverAccessMap;
	

	private ScriptItemDataResolverMng() {
		this._resolverMap = new HashMap<Class, List<ScriptItemDataResolver>>();
		this._resolverAccessMap = new HashMap<String, ScriptItemDataResolver>();
		
	}
	
	public void addResolveur(Class dataClass, ScriptItemDataResolver resolver) {
		
		// Registering an equal resolver again under the same class adds it to the list a second
		// time, while the code map keeps a single entry.
		this._resolverMap.computeIfAbsent(dataClass, clazz -> new ArrayList<ScriptItemDataResolver>()).add(resolver);
		
		//-- Maintenance de la table d'accès rapide
		String code = resolver.getScriptCode();
		ScriptItemDataResolver exist =  this._resolverAccessMap.get(code);
		if (exist == null || exist.equals(resolver)) {
			this._resolverAccessMap.put(code, resolver);
		} else {
			throw new InvalidParameterException("Deux resolveurs utilise le même code :" + code);
		}

	}
	
	public Collection<ScriptItemDataResolver> getApplicableResolvers(Object obj) {
		List<ScriptItemDataResolver> applicableResolvers = new ArrayList<>();
		
		for (Iterator<Entry<Class, List<ScriptItemDataResolver>>> iterator = this._resolverMap.entrySet().iterator(); iterator.hasNext();) {
			Entry<Class, List<ScriptItemDataResolver>> entry = iterator.next();
			// Matching uses isAssignableFrom, so resolvers for Logical apply to every subclass; a
			// null object matches nothing and gives an empty list.
			if (obj != null && entry.getKey().isAssignableFrom(obj.getClass())) {
				applicableResolvers.addAll(entry.getValue());
			}
		}
		
		return applicableResolvers;
	}
	
	public SortedSet<String> getApplicableScriptCode(Object obj) {
		// The TreeSet sorts the codes alphabetically and drops duplicates.
		SortedSet<String> codes = new TreeSet<String>();
		Collection<ScriptItemDataResolver> resolvers = this.getApplicableResolvers(obj);
		
		for (ScriptItemDataResolver scriptItemDataResolver : resolvers) {
			codes.add(scriptItemDataResolver.getScriptCode());
		}
		
		return codes;
	}
	
	/**
	 * An unknown code gives null, which ScriptItemData.getResult turns into ERROR.
	 */
	public Object resolveScript(Object data, String code) {
		ScriptItemDataResolver resolver = this._resolverAccessMap.get(code);
		
		if (resolver != null) {
			return resolver.resolveScript(data);
		}
	
		return null;
			
	}
	
	public static void main(String[] args) {
		new ScriptItemDataResolverMng().addResolveur(Logical.class, new ScriptItemLogProp("", ""));
	}
}
