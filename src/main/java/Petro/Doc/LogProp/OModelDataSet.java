package Petro.Doc.LogProp;

/**
 * Definition of a variable by the data of the models of the components: lines ("args", each
 * "data§variable" compiled) combined by an "expression" of their numbers "#n".
 */
public class OModelDataSet extends OConditionSet
{
}
