package Cvt.Graphic;

import Bool.Doc.DescRect;
import Bool.Doc.RmkPartRect;

/**
 * Interface représentant un outil avec remarques
 * intégrées (contenu générique pour ToolRmk)
 * et semi-générisées (autre + liens)
 *
 */
public interface WithRmk
{
    /**
     * Champ représentant la remarque principale de l'outil
     *
     * @return la remarque de l'outil
     */
    public RmkPartRect getRmk() ;

    /**
     * @return la clé de configuration nécessaire à la création de la remarque principale
     */
    default public int getRmkConfigKey()
    {
        // The default configuration keys are 1 for the main remark and 2 for the second one.
        return 1 ;
    }

    /**
     * @return le nom de propriété configuration pour la remarque
     */
    default public String getRmkProperty()
    {
        return "Desc" ;
    }


    /**
     * Champ représentant la seconde remarque de l'outil (si existe)
     *
     * @return la seconde remarque de l'outil, null par défaut
     */
    default public DescRect getRmk2()
    {
        // By default there is no second remark and, through getRmk2Property, no property name for
        // it either.
        return null ;
    }

    /**
     * @return le nom de propriété configuration pour la seconde remarque
     */
    default public String getRmk2Property()
    {
        return null ;
    }

    /**
     * @return la clé de configuration nécessaire à la création de la seconde remarque
     */
    default public int getRmk2ConfigKey()
    {
        return 2 ;
    }
}
