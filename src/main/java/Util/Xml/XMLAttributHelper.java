package Util.Xml;

import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Interface à implanter pour lire des propriétés intégrées au sein du XML.
 * 
 * @see XMLUtils
 * 
 */
public interface XMLAttributHelper
{
	/**
	 * @param attMap
	 *            map des propriétés du XML
	 * @param propName
	 *            nom de la propritété à lire
	 * @return la propriété
	 * @throws SAXParseException
	 *             si la propriété n'existe pas et ne dispose pas d'une valeur par défaut
	 */
	public String getAttribut(Map attMap, String propName) throws SAXParseException;

	/**
	 * @param attMap
	 *            map des propriétés du XML
	 * @param propName
	 *            nom de la propritété à lire
	 * @return la propriété
	 * @throws SAXParseException
	 *             si la propriété n'existe pas et ne dispose pas d'une valeur par défaut
	 */
	public Long getLongAttribut(Map attMap, String propName) throws SAXParseException;

	/**
	 * @param attMap
	 *            map des propriétés du XML
	 * @param propName
	 *            nom de la propritété à lire
	 * @return la propriété
	 * @throws SAXParseException
	 *             si la propriété n'existe pas et ne dispose pas d'une valeur par défaut
	 */
	public Integer getIntAttribut(Map attMap, String propName) throws SAXParseException;

	/**
	 * @param attMap
	 *            map des propriétés du XML
	 * @param propName
	 *            nom de la propritété à lire
	 * @return la propriété
	 * @throws SAXParseException
	 *             si la propriété n'existe pas et ne dispose pas d'une valeur par défaut
	 */
	public Double getFloatAttribut(Map attMap, String propName) throws SAXParseException;

	/**
	 * @param attMap
	 *            map des propriétés du XML
	 * @param propName
	 *            nom de la propritété à lire
	 * @return la propriété
	 * @throws SAXParseException
	 *             si la propriété n'existe pas et ne dispose pas d'une valeur par défaut
	 */
	public Boolean getBoolAttribut(Map attMap, String propName) throws SAXParseException;

	/**
	 * @param attMap
	 *            map des propriétés du XML
	 * @param propName
	 *            nom de la propritété à lire
	 * @param clazz
	 *            classe de l'enum
	 * @return la propriété
	 * @throws SAXParseException
	 *             si la propriété n'existe pas et ne dispose pas d'une valeur par défaut
	 */
	public Enum getEnumAttribut(Map attMap, String propName, Class clazz) throws SAXParseException;

	/**
	 * @return la position dans le fichier XML
	 */
	public Locator getLocator();
}
