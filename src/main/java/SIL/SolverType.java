/*
 * Lists a component's solver types, each bound to a resource key. getDesc resolves the key through
 * ResCvt.getString, and getValues returns all the constants through EnumWithDesc.
 */
package SIL;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * solver type of a component
 */
public enum SolverType implements EnumWithDesc
{
   S_PLC("DLG_SIFCOMP_SOLVER_TYPE_TYPE1"),
   CERTIFIED_SAFETY_RELAY("DLG_SIFCOMP_SOLVER_TYPE_TYPE2"),
   SOLID_STATE("DLG_SIFCOMP_SOLVER_TYPE_SOLID_STATE"),
   DCS("DLG_SIFCOMP_SOLVER_TYPE_DCS"),
   PLC("DLG_SIFCOMP_SOLVER_TYPE_PLC"),
   OTHER("DLG_SIFCOMP_SOLVER_TYPE_TYPE3");

   private SolverType(final String desc)
   {
      _desc = desc;
   }

   public String getDesc()
   {
      // Looks the text up on every call rather than caching it.
      return ResCvt.getString(_desc);
   }

   public EnumWithDesc[] getValues()
   {
      return values();
   }

   private String _desc;
}
