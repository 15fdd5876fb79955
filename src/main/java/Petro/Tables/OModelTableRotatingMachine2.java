/*
 * Builds the column model of the rotating-machine table. The columns are split into named groups,
 * one per editing tab key, and each group holds cell delegates that read and write one property of
 * a row's OLogRotatingMachine. addDelegates fills the groups in a fixed order. Each addGrp method
 * registers its group in the static __groups map through addGroup and then appends its delegates.
 * Most sections start with an on/off flag column whose change is routed through a dedicated
 * command, and the columns after it are editable only while that flag is set. The Perfect flag
 * locks most flags and the columns they gate.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.LogicalSelectEditor;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Petro.Cmd.OCmdInsertPerfectComponent;
import Petro.Cmd.OCmdLogModifierRMWithAF;
import Petro.Cmd.OCmdLogModifierRMWithCCF;
import Petro.Cmd.OCmdLogModifierRMWithCF;
import Petro.Cmd.OCmdLogModifierRMWithCapaFlow;
import Petro.Cmd.OCmdLogModifierRMWithDF;
import Petro.Cmd.OCmdLogModifierRMWithHF;
import Petro.Cmd.OCmdLogModifierRMWithNkRel;
import Petro.Cmd.OCmdLogModifierRMWithPM;
import Petro.Cmd.OCmdLogModifierRMWithSimops;
import Petro.Cmd.OCmdLogModifierRMWithTeething;
import Petro.Cmd.OCmdLogModifierRMWithUtilities;
import Petro.Cmd.OCmdModifierRMWithByPass;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.PetroManager;
import Petro.Tables.Delegates.OModelTableDelegateBlocBasic;
import Petro.Tables.Delegates.OModelTableLogPropCondition;
import Petro.Tables.Delegates.OModelTableLogPropFLExpr;
import Petro.Tables.Delegates.OModelTableLogPropListHTMLExportable;
import Petro.Tables.Delegates.OModelTableLogPropListLogs;
import Petro.Tables.Delegates.RM.OModelTableLogPropBlocTypeIcon;
import Petro.Tables.Delegates.RM.OModelTableLogPropFLOneLogCCF;
import Petro.Tables.Delegates.RM.OModelTableLogPropFLOneLogFlow;
import Petro.Tables.Delegates.RM.OModelTableLogPropFLOneLogSpare;
import Petro.Tables.Delegates.RM.OModelTableLogPropFLOneLogTeam;
import Petro.Tables.Delegates.RM.OModelTableLogPropFile;
import Petro.Tables.Delegates.RM.OModelTableLogPropRelTo;
import Petro.Tables.Delegates.RM.OModelTableLogPropRelToSpec;
import Petro.Tables.Delegates.RM.OModelTableLogPropZoneGeo;
import Petro.Tables.Editors.AdditionalFailuresEditor;
import Petro.Tables.Editors.CriticalFailuresCFEditor;
import Petro.Tables.Editors.CriticalFailuresOFEditor;
import Petro.Util.CapacityRelativeToUtils;

import Util.Bean.CvtBool;
import Util.Filter;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;

/**
 * Tableau de gestion des machines tournantes, par groupes de colonnes
 */
public class OModelTableRotatingMachine2 extends OModelTableLogWithDelegates 
			implements ModelTableLogWithDelegateWithGroupedCol
{
   /**
    * Each shortcut key serves as the key of one column group in __groups, and getShortcuts exposes
    * the keys in that order. SHORTCUT_D and SHORTCUT_SIMOPS are also reused as the header key of
    * their group's flag column. The four public keys can be read from outside the class.
    */
   private static final String SHORTCUT_DESCRIPTION = "DLG_EDIT_TAB_DESCRIPTION";
   private static final String SHORTCUT_CAPACITY = "DLG_EDIT_TAB_DESCRIPTION_TAB_CAPACITY";
   private static final String SHORTCUT_UTILITY = "DLG_EDIT_TAB_UTILITY";
   private static final String SHORTCUT_STARTUP = "DLG_EDIT_TAB_START";
   public static final String SHORTCUT_D = "DLG_EDIT_TAB_DEGRADED_FAILURE";
   public static final String SHORTCUT_C = "DLG_EDIT_TAB_CRITICAL_FAILURE";
   public static final String SHORTCUT_CCF = "DLG_EDIT_TAB_CC_FAILURE";
   public static final String SHORTCUT_PM = "DLG_EDIT_TAB_PERIOD_MAINTENANCE";
   private static final String SHORTCUT_TEETHING = "DLG_EDIT_TAB_DESCRIPTION_WITH_TEETHING";
   private static final String SHORTCUT_BP = "DLG_EDIT_TAB_BY_PASS";
   private static final String SHORTCUT_SIMOPS = "DLG_EDIT_TAB_SIMOPS";
   private static final String SHORTCUT_ATTRIBUTS = "DLG_EDIT_TAB_DESCRIPTION_TAB_ATTIBUTS";
   private static final String SHORTCUT_AF = "DLG_EDIT_TAB_ADDITIONALFAILURES";
   private static final String SHORTCUT_HF = "DLG_EDIT_TAB_HIDEN_FAILURES_TITLE";
   
   /**
    * This map is static, so it is shared by every table instance. The static block seeds one null
    * entry per shortcut to fix the key order. Each addGrp call then replaces the value with the
    * Group built for the current instance. Because re-putting an existing key keeps its place in a
    * LinkedHashMap, the key order always stays the seeding order, whichever order the groups are
    * built in.
    */
   private static final Map<String, List<String>> __groups = new LinkedHashMap<String, List<String>>();
   static {
      // The seeding order puts Attributs before AF and HF, while addDelegates builds Attributs
      // last. getGroups and getShortcuts follow this order, not the build order.
      __groups.put(SHORTCUT_DESCRIPTION, null);
      __groups.put(SHORTCUT_CAPACITY, null);
      __groups.put(SHORTCUT_UTILITY, null);
      __groups.put(SHORTCUT_STARTUP, null);
      __groups.put(SHORTCUT_D, null);
      __groups.put(SHORTCUT_C, null);
      __groups.put(SHORTCUT_CCF, null);
      __groups.put(SHORTCUT_PM, null);
      __groups.put(SHORTCUT_TEETHING, null);
      __groups.put(SHORTCUT_BP, null);
      __groups.put(SHORTCUT_SIMOPS, null);
      __groups.put(SHORTCUT_ATTRIBUTS, null);
      __groups.put(SHORTCUT_AF, null);
      __groups.put(SHORTCUT_HF, null);
   }
   
   /**
    * Returns a live view of the map's keys in seeding order. It is usable before any instance
    * exists, and the static block has already filled it by then.
    */
   public static Collection<String> getShortcuts()   { return __groups.keySet(); }
  
      
   
		/**
		 * The constructor only forwards the application and a fixed integer to the superclass. The
		 * delegates are not built here.
		 */
		public OModelTableRotatingMachine2( Appl appl) 
		{
			super( appl, 80);
		}
		
		/**
		 * Runs the superclass initialisation first, so the delegate list is complete before the
		 * loop walks it.
		 */
		public void init()
		{
		   super.init();
		   
		   // Par defaut, tous les groupes sont fermes
		   List<ModelTableLogDelegateInterface> lst = getDelegates();
		   // Only delegates that are ModelTableLogProp instances receive setDefault(false). Any
		   // other delegate types in the list keep their own default.
		   for( ModelTableLogDelegateInterface m: lst) {
		      if ( m instanceof ModelTableLogProp) {
		         ((ModelTableLogProp)m).setDefault(false);
		      }
		   }
		}
		
		/**
		 * The numbers beside the calls count the groups in build order, from 0 to 13. Moving a
		 * call changes where that group's delegates fall in the delegate list, but it does not
		 * change the key order in __groups.
		 */
		protected void addDelegates()
		{
			addGrpDescription();	// 0
		   addGrpCapacity();		// 1
		   addGrpUtilitaire();	// 2
		   addGrpStartUp();  	// 3

		   addGrpDF();				// 4
		   addGrpCF();				// 5
		   addGrpCCF();			// 6
		   addGrpPM();				// 7
		   
		   addGrpTeething();		// 8
		   addGrpBP();				// 9
		   addGrpSIMOPS();		// 10
		   addGrpAF();				// 11
		   addGrpHF();          // 12
		   
		   // Attributs is built last even though its key sits before AF and HF in __groups.
		   addGrpAttributs();		// 13		   
		}
		
		   
		/**
		 * Stores the group under its own key, replacing the seeded null or the group built by an
		 * earlier instance. It then returns the same group, so the caller can chain addDelegate
		 * calls on it.
		 */
		private ModelTableLogWithDelegateWithGroupedCol.Group addGroup( ModelTableLogWithDelegateWithGroupedCol.Group grp)
		{
		   __groups.put(grp.getKey(), grp);
		   return grp;
		}
		/**
		 * Returns the shared static map itself, not a copy. Groups built by a later instance
		 * therefore show up through an earlier instance as well.
		 */
		@Override
         public Map<String, List<String>> getGroups() {return __groups;}
		
		/**
		 * Description group: the basic bloc column, the type icon, the equipment cost, the file
		 * and the geographic zone.
		 */
		private void addGrpDescription()
	   {
         ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_DESCRIPTION));
		 grp.addDelegate( new OModelTableDelegateBlocBasic( this));
		 grp.addDelegate( new OModelTableLogPropBlocTypeIcon( this));     
		 // The cost header is built with ResCvt.msgFormat from the table's currency. The column is
		 // shown only when withCost() is true for the table. Its tooltip key is attached through
		 // the chained setToolTipKey.
		 grp.addDelegate( new OModelTableLogPropFLExpr( this, "TABLEMODEL_COST", "EquipmentCost")
	     {
	         @Override
	         public String getColumnName(int column) {return ResCvt.msgFormat("TABLEMODEL_COST", OModelTableRotatingMachine2.this.getCurrency());}
	         @Override
	         public boolean isVisible( int column) {return OModelTableRotatingMachine2.this.withCost();}
	         
	     }.setToolTipKey("DLG_EDIT_EQUIPMENT_COST_TOOLTIP"));	
		 grp.addDelegate( new OModelTableLogPropFile( this, "PetriFile"));
		 grp.addDelegate( new OModelTableLogPropZoneGeo( this, "MENU_NET_ZONEGEOS"));
	   }
		/**
		 * Capacity group. Several of its columns share one rule: they are editable only when the
		 * row is not a utility and is in calibration. A row is in calibration when WithNkRel is
		 * false, or when NkRelTo is negative. For example, WithNkRel true with NkRelTo -1 gives
		 * calibration true, while WithNkRel true with NkRelTo 4 gives false.
		 */
		private void addGrpCapacity()
	   {
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_CAPACITY));
		    // Toggling WithNkRel goes through OCmdLogModifierRMWithNkRel, not a plain property
		    // change. The toggle is locked on utility rows.
		    grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_WITH_NK_REL", "WithNkRel")
		    {
		       @Override
		       public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {
		          return new OCmdLogModifierRMWithNkRel( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());
               }
		       @Override
		       public boolean isCellEditable( int r, int c) {
		          OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
		          return !log.isUtility();
		       }
		    }.setHideIfDesable( true));		    
            // Nk and NkRel are mutually exclusive for editing. Nk is open only while WithNkRel is
            // false. Unlike NkRel, Nk does not check for utility rows.
            grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_DESCRIPTION_CAPACITY_TRUE", "Nk")
            {
               @Override
               public boolean isCellEditable( int r, int c) {
                  OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
                  return !log.getBoolProperty("WithNkRel");
               }
            });
		    // NkRel is editable only when the row is not a utility and WithNkRel is true.
		    grp.addDelegate( new OModelTableLogPropFLExpr( this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_REL", "NkRel")
		    {
		        @Override
		        public boolean isCellEditable( int r, int c) {
		           OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
		           return !log.isUtility() && log.getBoolProperty("WithNkRel");
		        }
		     }.setConstant(true).setModeCheck(3));           
            // NkRelTo and its companion spec column keep the default editability of their delegate
            // classes. No row gate is added here.
            grp.addDelegate( new OModelTableLogPropRelTo( this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_RELTO", "NkRelTo"));            
            grp.addDelegate( new OModelTableLogPropRelToSpec( this));
            // The compute mode offers the values of CapacityRelativeToUtils.ComputeMode. It uses
            // the same non-utility and calibration gate as the capacity-flow columns.
            grp.addDelegate( new ModelTableLogPropEnum( this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_COMPUTEMODE", "NkMode", CapacityRelativeToUtils.ComputeMode.class)
                {
                    @Override
                    public boolean isCellEditable( int r, int c) {               
                    	OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
                        // The intValue() call needs NkRelTo to be present as a Long property on
                        // the row. The same holds for each of the calibration checks below.
                        boolean  calibration = !log.getBoolProperty( "WithNkRel") ||
                                                log.getLongProperty( "NkRelTo").intValue() < 0;
                        return !log.isUtility() && calibration;
                    }
                }.setHideIfDesable( true)
            );            
            // Toggling WithCapacityFlow goes through OCmdLogModifierRMWithCapaFlow. The flag
            // decides which of the next two columns can be edited.
            grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_WITH_FLOW", "WithCapacityFlow")
            {
               @Override
               public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {
                  return new OCmdLogModifierRMWithCapaFlow( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());
               }
               @Override
               public boolean isCellEditable( int r, int c) {
                  OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
                  boolean  calibration = !log.getBoolProperty( "WithNkRel") ||
                                          log.getLongProperty( "NkRelTo").intValue() < 0;
                  return !log.isUtility() && calibration;                  
               }
            }.setHideIfDesable( true));            
            // The flow type is editable only while WithCapacityFlow is false. The flow column
            // below needs it to be true, so at most one of the two is open on any row.
            grp.addDelegate( new ModelTableLogPropEnum( this, "DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TYPE", "CapacityFlowType", OComponentWithFlow.ComponentFlowType.class)
                {
                   @Override
                   public boolean isCellEditable( int r, int c) {               
                       OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
                       boolean  calibration = !log.getBoolProperty( "WithNkRel") ||
                                               log.getLongProperty( "NkRelTo").intValue() < 0;
                       return !log.isUtility() && calibration && !log.getBoolProperty( "WithCapacityFlow");
                   }
               }.setHideIfDesable( true));
            
            // The flow column is editable only with WithCapacityFlow true, on top of the
            // non-utility and calibration gate.
            grp.addDelegate( new OModelTableLogPropFLOneLogFlow( this, "DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW", "CapacityFlow")
            {
               @Override
               public boolean isCellEditable( int r, int c) {
                  OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
                  boolean  calibration = !log.getBoolProperty( "WithNkRel") ||
                                          log.getLongProperty( "NkRelTo").intValue() < 0;
                  return !log.isUtility() && calibration && log.getBoolProperty( "WithCapacityFlow");
               }
            });            
	   }
		/**
		 * Utility group: the withUtilities flag and the condition column it unlocks.
		 */
		private void addGrpUtilitaire()
	   {
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_UTILITY));
		    // This flag has no row gate, so it stays editable on perfect rows. The command object
		    // is built in the same way as the copy in the Attributs group.
		    grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_UTILITIES", "withUtilities")
		    {
		       @Override
		        public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithUtilities( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}	
            }.setHideIfDesable( true));	    
		    
            // The Utilities condition is editable only when withUtilities is true for that row.
            // The delegate is also marked as a utility condition through setIsUtility(true).
            grp.addDelegate( new OModelTableLogPropCondition( this, "TABLEMODEL_ROTATINGMACHINE_UTILITIES_COND", "Utilities")
            {
               @Override
               public boolean isCellEditable( int r, int c) {
                  OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
                  return log.getBoolProperty( "withUtilities");
               }
            }.setIsUtility(true));
	   }
		   
		/**
		 * Start-up group. The delays, step count, priority and standby columns have no row gate.
		 * The failure-to-start columns GammaFTS, DelayBeforeFTS, MttrFTS, SpareFTS and TeamFTS are
		 * locked on rows whose Perfect flag is true.
		 */
		private void addGrpStartUp()
		{
		   ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_STARTUP));
		   grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_START_RESTART_DELAY", "RestartDelay"));
		   grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_START_RESTART_NK", "NkRestartCoef").setModeCheck(3));		    
		   grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_START_STARTUP_DELAY", "StartUpDelay"));
		   grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_START_NBSTEP", "NbStep"));
		   grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_START_COOLDOWN_DELAY", "CoolDownDelay"));
		   grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_START_PRIO", "SbToWorkPrio"));
		   grp.addDelegate( new ModelTableLogPropCvtBool( this, "DLG_EDIT_TAB_START_EQP", "SbToWorkEqp"));
		   // Every FTS column is gated only on isPerfect, with no separate enabling flag.
		   grp.addDelegate( new OModelTableLogPropFLExpr( this,"DLG_EDIT_TAB_START_GAMMA","GammaFTS")
           {
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
              
           });
		   grp.addDelegate( new OModelTableLogPropFLExpr( this,"DLG_EDIT_TAB_START_DELAY_BEFORE_FTS", "DelayBeforeFTS")
           {
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
              
           });
		   grp.addDelegate( new OModelTableLogPropFLExpr( this,"DLG_EDIT_TAB_START_MTTR", "MttrFTS")
           {
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
              
           });
		   grp.addDelegate( new OModelTableLogPropFLOneLogSpare( this, "DLG_EDIT_TAB_FAILURE_SPARE", "SpareFTS")
           {
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
              
           });
		   grp.addDelegate( new OModelTableLogPropFLOneLogTeam(this, "DLG_EDIT_TAB_FAILURE_TEAM", "TeamFTS")
         {
            @Override
            public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
            
         });
		   // The start condition is always editable. The stop condition below depends on the
		   // InvUserCondStart flag.
		   grp.addDelegate( new OModelTableLogPropCondition( this, "DLG_EDIT_TAB_START_CONDTOSTART", "UserCondStart"));
		   // InvUserCondStart is a plain boolean column, with no custom modification command.
		   grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_START_CONDTOSTOP_WITHOUT", "InvUserCondStart").setHideIfDesable( true));
		   // The stop condition is editable only while InvUserCondStart is false. Once
		   // InvUserCondStart is set, the column is locked and its stored value is left as it is.
		   grp.addDelegate( new OModelTableLogPropCondition( this, "TABLEMODEL_ROTATINGMACHINE_START_CONDTOSTOP", "UserCondStop")
		   {
		      public boolean isCellEditable( int r, int c) { 
		         OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
		         return !log.getBoolProperty("InvUserCondStart");
		      }
		   
		   });
         // StandByAuto and UserCondRepairFTS use their delegates' default editability.
         grp.addDelegate( new ModelTableLogPropCvtBool( this, "DLG_EDIT_TAB_START_STANDBYAUTO", "StandByAuto").setHideIfDesable( true));
         grp.addDelegate( new OModelTableLogPropCondition( this, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR", "UserCondRepairFTS"));
		}
		   
		/**
		 * Degraded-failure group. Its flag is locked on perfect rows. Every other column except
		 * the repair condition goes through withDF, which also requires the row not to be perfect.
		 */
		private void addGrpDF()
		{
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_D));
		    // The header key is SHORTCUT_D, the same key as the group. Toggling the flag issues
		    // OCmdLogModifierRMWithDF, the same command as the WithDegradedFailure copy in the
		    // Attributs group.
		    grp.addDelegate( new ModelTableLogPropCvtBool( this, SHORTCUT_D, "WithDegradedFailure")
		    {
		       @Override
		       public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithDF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
		       @Override
		       public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
		       
		    }.setHideIfDesable( true));  
		    // For NkDeg, setConstant(true) and setModeCheck(3) are applied on top of the withDF
		    // gate.
		    grp.addDelegate( new OModelTableLogPropFLExpr(this,"DLG_EDIT_BLOC_PROCESS_NK_DEG","NkDeg")
	        {
	           @Override
	           public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withDF(r);}
	        }.setConstant(true).setModeCheck(3));
		    grp.addDelegate( new ModelTableLogPropCvtBool(this,"TABLEMODEL_ROTATINGMACHINE_DF_NK_DEG_REPAIR", "NkDegRepair")
	        {
	           @Override
	           public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withDF(r);}
	        }.setHideIfDesable( true));
		    grp.addDelegate( new OModelTableLogPropFLExpr(this,"DLG_EDIT_TAB_FAILURE_LAMBDAD", "LambdaD")
	        {
	           @Override
	           public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withDF(r);}
	        });
		    grp.addDelegate( new OModelTableLogPropFLExpr(this,"DLG_EDIT_TAB_FAILURE_COEFFDCD", "CoeffDCD")
	        {
	           @Override
	           public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withDF(r);}
	        });
		    grp.addDelegate( new OModelTableLogPropFLExpr(this,"DLG_EDIT_TAB_FAILURE_MTTR_TOOLTIP", "MttrD")
	        {
	           @Override
	           public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withDF(r);}
	        });
		    grp.addDelegate( new OModelTableLogPropFLOneLogTeam(this,"DLG_EDIT_TAB_FAILURE_TEAM", "TeamD")
         {
            @Override
            public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withDF(r);}
         });
		    grp.addDelegate( new OModelTableLogPropFLOneLogSpare(this,"DLG_EDIT_TAB_FAILURE_SPARE", "SpareD")
         {
            @Override
            public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withDF(r);}
         });
		    // UserCondRepairD has no row gate here, so it does not follow the WithDegradedFailure
		    // flag.
		    grp.addDelegate( new OModelTableLogPropCondition(this,"DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR", "UserCondRepairD") );
		}
		/**
		 * Critical-failure group. The WithCF flag is locked on perfect rows. Every column after
		 * it, including the two list columns and the repair condition, is editable only when
		 * withCF holds.
		 */
		private void addGrpCF()
		{
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_C));
		    grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_PC", "WithCF")
		    {
		       @Override
	          public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithCF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
		       @Override
		       public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
		       
		    }.setHideIfDesable( true)); 
		   grp.addDelegate( new OModelTableLogPropFLExpr( this,"DLG_EDIT_TAB_FAILURE_LAMBDA", "LambdaC")
         {
            @Override
            public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withCF(r);}
         });
		   grp.addDelegate( new OModelTableLogPropFLExpr(this,"DLG_EDIT_TAB_FAILURE_MTTR", "MttrC")
         {
            @Override
            public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withCF(r);}
         });
		    // The list columns hold OtherFailure entries. getColumnCellEditor returns a new
		    // CriticalFailuresOFEditor on each call, bound to this delegate.
		    grp.addDelegate( new OModelTableLogPropListHTMLExportable( this, "DLG_EDIT_TAB_FAILURE_OTHER_COMPONENTS", "OtherFailures", OtherFailure.class)
		    {
		       public TableCellEditor getColumnCellEditor( int column) { return new CriticalFailuresOFEditor( this);}
		       @Override
		       public boolean isCellEditable( int r, int c) {return OModelTableRotatingMachine2.this.withCF(r);}
		    });
         // The same pattern applies with CriticalFailure entries and CriticalFailuresCFEditor.
         grp.addDelegate( new OModelTableLogPropListHTMLExportable( this, "DLG_EDIT_TAB_CRITICAL_FAILURE", "CriticalFailures", CriticalFailure.class)
         {
            public TableCellEditor getColumnCellEditor( int column) { return new CriticalFailuresCFEditor( this);}
            public boolean isCellEditable( int r, int c) {return OModelTableRotatingMachine2.this.withCF(r);}
         });
		    // Here the repair condition follows withCF. This differs from the degraded group,
		    // where the repair condition has no gate.
		    grp.addDelegate( new OModelTableLogPropCondition( this, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR", "UserCondRepairC")
		    {
		       @Override
		       public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withCF(r);}
		    });
		}
		
		/**
		 * Common-cause group. The WithCCF flag goes through OCmdLogModifierRMWithCCF and is locked
		 * on perfect rows. The CCF, spare and team columns are open only when withCCF holds.
		 */
		private void addGrpCCF()
		{
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_CCF));
		    grp.addDelegate( new ModelTableLogPropCvtBool( this, "DLG_EDIT_TAB_DESCRIPTION_WITH_CCF", "WithCCF")
		    {
		       @Override
		       public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithCCF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
		       @Override
		       public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
		    }.setHideIfDesable( true)); 
		    // The CCF column uses a dedicated single-log delegate. It is gated exactly like its
		    // spare and team neighbours.
		    grp.addDelegate( new OModelTableLogPropFLOneLogCCF( this, "DLG_EDIT_TAB_CC_FAILURE", "CCF")
		    {
		       @Override
		       public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withCCF(r);}
		    });
		    grp.addDelegate( new OModelTableLogPropFLOneLogSpare( this, "DLG_EDIT_TAB_FAILURE_SPARE", "SpareCCF")
		    {
		       @Override
		       public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withCCF(r);}
		    });
		    grp.addDelegate( new OModelTableLogPropFLOneLogTeam(this, "DLG_EDIT_TAB_FAILURE_TEAM", "TeamCCF")
         {
		      @Override
            public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withCCF(r);}
         });
		}			
		
		/**
		 * Preventive-maintenance group. The withPM flag, with a lowercase w, unlocks the
		 * maintenance condition and the maintenance team.
		 */
		private void addGrpPM()
		{ 
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_PM));
		    grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_PM", "withPM")
		    {
		       @Override
		       public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithPM( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
		       @Override
		       public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
		    }.setHideIfDesable( true));
		    // Both columns use withPM, which is false for perfect rows even when the flag itself
		    // is set.
		    grp.addDelegate( new OModelTableLogPropCondition( this, "DLG_EDIT_TAB_PM_CONDITION_TO_PM", "CondToPM")
		    {
		       @Override
		       public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withPM(r);}
		    });
		    grp.addDelegate( new OModelTableLogPropFLOneLogTeam(this, "DLG_EDIT_TAB_FAILURE_TEAM", "TeamPM")
		    {
		       @Override
		       public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withPM(r);}
		    });
		}
		
		/**
		 * Teething group. The flag column comes first, then three period and coefficient pairs,
		 * then the start option, t0 and the extra coefficient. Everything after the flag is gated
		 * by withTeething.
		 */
		private void addGrpTeething()
		{
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_TEETHING));
			grp.addDelegate( new ModelTableLogPropCvtBool( this, "DLG_EDIT_TAB_START_TEETHING", "WithTeethingProblems") 
			{
			   @Override
			   public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithTeething( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
			   @Override
	           public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
			}.setHideIfDesable( true));

            // The loop runs for i from 1 to 3. It adds the columns TeethingPeriod1, TeethingCoef1,
            // TeethingPeriod2 and so on, six columns in all, interleaved by index.
            for( int i=1; i <= 3; i++)
			{
			   // idx is declared anew in each pass, so each anonymous delegate captures its own
			   // index string. Without this, the column headers could not use the loop value.
			   String idx = String.valueOf(i);
			   // A null label key is passed, and getColumnName builds the header itself. For i = 2
			   // the header is "T2 (h)".
			   grp.addDelegate( new OModelTableLogPropFLExpr( this, null, "TeethingPeriod" + idx)
			   {
			      @Override
			      public String getColumnName( int column) {return "T"+idx + " (h)";}
			      @Override
			      public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withTeething(r);}
			   }.setConstant(true).setModeCheck(2));		
			   
			   // The coefficient header comes from ResCvt.msgFormat with the index as argument.
			   // For i = 2, idx is "2".
			   grp.addDelegate( new OModelTableLogPropFLExpr( this, null, "TeethingCoef" + idx)
		       {
		           @Override
		           public String getColumnName( int column) {return ResCvt.msgFormat("DLG_EDIT_TAB_START_TEETHING_COEF", idx);}
		           @Override
		           public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withTeething(r);}
		       }.setConstant(true).setModeCheck(2));
			}
			
			// TeethingStartWithComp decides whether t0 can be set by hand. The t0 column below is
			// locked while the option is on.
			grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_TEETHING_START_WITH_COMP", "TeethingStartWithComp")
            {
                @Override
                public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withTeething(r);}
            }.setHideIfDesable(true));
            
            // The header is the fixed text "t0", so the label key is null.
            grp.addDelegate( new OModelTableLogPropFLExpr( this, null, "TeethingStartT0")
            {
               @Override
               public String getColumnName( int column) {return "t0";}
               @Override
               public boolean isCellEditable( int r, int c) {       
                  OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
                  // Both conditions must hold: teething is active on a non-perfect row, and
                  // TeethingStartWithComp is false.
                  return OModelTableRotatingMachine2.this.withTeething(r) && !log.getBoolProperty("TeethingStartWithComp");
               }
            }.setConstant(true).setModeCheck(2));
            
		    // The extra coefficient uses the same modifiers as the other teething values,
		    // setConstant(true) and setModeCheck(2).
		    grp.addDelegate( new OModelTableLogPropFLExpr(this,"TABLEMODEL_ROTATINGMACHINE_TEETHING_COEF_SUPPL","TeethingCoefSuppl")
		    {
		        public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withTeething(r);}
		    }.setConstant(true).setModeCheck(2));	
		}
		
		/**
		 * By-pass group with two levels. The first by-pass flag unlocks NkBp, DelayBP and the
		 * second flag. The second flag unlocks NkBp2 and DelayBP2.
		 */
		private void addGrpBP()
		{
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_BP));
			// OCmdModifierRMWithByPass receives the property name and the uncast log, so the same
			// command class serves WithByPass here and WithByPass2 below.
			grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_BP", "WithByPass") 
			{
			   @Override
			   public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdModifierRMWithByPass( getDoc(), log, "WithByPass", ((Boolean)value).booleanValue());}
			   @Override
	           public boolean isCellEditable( int r, int c) {return !OModelTableRotatingMachine2.this.isPerfect(r);}
	        }.setHideIfDesable( true));

            grp.addDelegate( new OModelTableLogPropFLExpr( this, "TABLEMODEL_ROTATINGMACHINE_NK_BP", "NkBp")
            {
               @Override
               public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withBP(r);}
            }.setConstant(true).setModeCheck(3));
            
            grp.addDelegate( new OModelTableLogPropFLExpr( this, "TABLEMODEL_ROTATINGMACHINE_DELAY_BP", "DelayBP")
            {
               @Override
               public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withBP(r);}
            });
            
            // The second-level flag is editable only while withBP holds, which means a non-perfect
            // row with WithByPass true.
            grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_BP_2", "WithByPass2") 
            {
               @Override
               public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdModifierRMWithByPass( getDoc(), log, "WithByPass2", ((Boolean)value).booleanValue());}
               @Override
                  public boolean isCellEditable( int r, int c) {return OModelTableRotatingMachine2.this.withBP(r);}
            }.setHideIfDesable( true));
            
            // withBP2 needs all of the following: not Perfect, WithByPass true and WithByPass2
            // true. If WithByPass is cleared while WithByPass2 stays true, these two columns lock
            // again.
            grp.addDelegate( new OModelTableLogPropFLExpr( this, "TABLEMODEL_ROTATINGMACHINE_NK_BP_2", "NkBp2")
            {
               @Override
               public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withBP2(r);}
            }.setConstant(true).setModeCheck(3));
            
            grp.addDelegate( new OModelTableLogPropFLExpr( this, "TABLEMODEL_ROTATINGMACHINE_DELAY_BP_2", "DelayBP2")
            {
               @Override
               public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withBP2(r);}
            });
		}
		
		/**
		 * SIMOPS group. The flag has no perfect-row gate. The delay and the two list columns are
		 * gated by withSimops, which does not check Perfect either.
		 */
		private void addGrpSIMOPS()
		{
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_SIMOPS));
			// The header key is SHORTCUT_SIMOPS, the same key as the group.
			grp.addDelegate( new ModelTableLogPropCvtBool( this, SHORTCUT_SIMOPS, "WithSIMOPS") 
			{
			   @Override
			   public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithSimops( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
	        }.setHideIfDesable( true));
			
			grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_FAILURE_SIMOPS_DELAY", "SimopsDelay")
		    {
		        @Override
		        public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withSimops(r);}
		    });
			
			// The list editor is built fresh on each call. Its selection is limited to
			// OComponentWithSIMOPS objects through SIMOPS_ALLOWED_FILTER. Its tree shows the
			// component types given by PetroManager.
			grp.addDelegate( new OModelTableLogPropListLogs( this, "DLG_EDIT_TAB_SIMOPS_APPROACH", "SimopsApproach", 20)
            {
                @Override
                public TableCellEditor getColumnCellEditor( int column) 
                {
                    // The property name passed to the editor has to match the delegate's property,
                    // SimopsApproach. The intervention column below repeats the pattern with
                    // SimopsIntervention.
                    LogicalSelectEditor editor = new LogicalSelectEditor(this, "SimopsApproach", SIMOPS_ALLOWED_FILTER);
                    editor.setTypesInTree(PetroManager.getComponentTypes());
                    return editor;
                }
                @Override
                public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withSimops(r);}
            }
            );  
			
			grp.addDelegate( new OModelTableLogPropListLogs( this, "DLG_EDIT_TAB_SIMOPS_INTERVENTION", "SimopsIntervention", 20)
            {
                @Override
                public TableCellEditor getColumnCellEditor( int column) 
                {
                    LogicalSelectEditor editor = new LogicalSelectEditor(this, "SimopsIntervention", SIMOPS_ALLOWED_FILTER);
                    editor.setTypesInTree( PetroManager.getComponentTypes());
                    return editor;
                }
                @Override
                public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withSimops(r);}                
            });  
		}
		/**
		 * This shared static filter is used by both SIMOPS list editors. It accepts an object only
		 * when it is an OComponentWithSIMOPS instance, and rejects null because instanceof is
		 * false for null.
		 */
		public static final Filter SIMOPS_ALLOWED_FILTER = new Filter()
        {
            public boolean matchFilter( Object obj) { return obj instanceof OComponentWithSIMOPS;}
            // isUseFull always returns true.
            public boolean isUseFull()              { return true;}
        };
     
		/**
		 * Additional-failure group. The withAdditionalFailures flag is locked on perfect rows. The
		 * list of AdditionalFailure entries and the repair condition are gated by withAF.
		 */
		private void addGrpAF()
		{
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_AF));
			grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_AF", "withAdditionalFailures") 
			{
			   @Override
			   public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithAF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
			   @Override
	           public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
	        }.setHideIfDesable( true));
            // AdditionalFailuresEditor is created on each getColumnCellEditor call. Note that
            // withAF does not check Perfect.
            grp.addDelegate( new OModelTableLogPropListHTMLExportable( this, "DLG_EDIT_TAB_ADDITIONALFAILURES", "AdditionalFailures", AdditionalFailure.class)
            {
               public TableCellEditor getColumnCellEditor( int column) { return new AdditionalFailuresEditor( this);}
               public boolean isCellEditable( int r, int c) {return OModelTableRotatingMachine2.this.withAF(r);}
            });	
            grp.addDelegate( new OModelTableLogPropCondition( this, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR", "UserCondRepairA")
            {
               @Override
               public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withAF(r);}
            });
		}
		
		/**
		 * Hidden-failure group. The WithHidenFailure flag is locked on perfect rows. It is
		 * followed by twelve expression columns built from a table of pairs, then the repair
		 * condition, the spare, the team and CCFH. All of them are gated by withHF.
		 */
		private void addGrpHF()
		{
			ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_HF));
			// Toggling the flag issues OCmdLogModifierRMWithHF. The property name is spelled
			// WithHidenFailure, and every reader of the flag must use that exact string.
			grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_HF", "WithHidenFailure") 
			{
			   @Override
			   public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithHF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
			   @Override
	           public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
	        }.setHideIfDesable( true));
			
         
			// Par paires : la cle du libelle puis le nom de la propriete
			String[] keys = { "DLG_EDIT_TAB_HIDEN_GAMMA_H", "GammaH", 
					           "DLG_EDIT_TAB_HIDEN_LAMBDA_H", "LambdaH",
					           "DLG_EDIT_TAB_HIDEN_LAMBDA2_H", "Lambda2H",
					           "DLG_EDIT_TAB_HIDEN_MU_H", "Mu2H",
					           "DLG_EDIT_TAB_HIDEN_OMEGA1TEST_H", "Omega1TestH",
					           "DLG_EDIT_TAB_HIDEN_OMEGA2REP_H", "Omega2RepH",
					           "DLG_EDIT_TAB_HIDEN_PI_H", "PiH",
					           "DLG_EDIT_TAB_HIDEN_SIGMA_H", "SigmaH", 
					           "DLG_EDIT_TAB_HIDEN_TAU_H", "TauH", 
					           "DLG_EDIT_TAB_HIDEN_THETA_H", "TetaH", 
					           "DLG_EDIT_TAB_HIDEN_X_H", "XH",
					           "DLG_EDIT_TAB_HIDEN_X2_H", "X2H" };
         
			
            // The step of 2 reads one label key and one property name per pass. An odd array
            // length would make keys[i+1] throw an ArrayIndexOutOfBoundsException on the last
            // pass. With 24 entries, the loop adds 12 columns, from GammaH through X2H.
            for( int i=0; i < keys.length; i += 2)
			{					
			   // The property names are used exactly as listed, even where they differ from their
			   // label keys.
			   grp.addDelegate( new OModelTableLogPropFLExpr( this, keys[i], keys[i+1])
				{
				   public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withHF(r);}
				});
			}
			
			// The remaining hidden-failure columns all use withHF, which tests only
			// WithHidenFailure, not Perfect.
			grp.addDelegate( new OModelTableLogPropCondition( this, "DLG_EDIT_TAB_HIDEN_USERCOND_REPAIR_H", "UserCondRepairH")
	        {
			   public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withHF(r);}
	        });
			
			grp.addDelegate( new OModelTableLogPropFLOneLogSpare(this,"DLG_EDIT_TAB_HIDEN_SPARE_H", "SpareH")
	        {
			   public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withHF(r);}
	        });
	        grp.addDelegate( new OModelTableLogPropFLOneLogTeam(this,"DLG_EDIT_TAB_HIDEN_TEAM_H", "TeamH")
	        {
	           public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withHF(r);}
	        });
	        
	        grp.addDelegate( new OModelTableLogPropFLOneLogCCF(this,"DLG_EDIT_TAB_HIDEN_DCC_H", "CCFH")
         {
	           public boolean isCellEditable( int r, int c) { return OModelTableRotatingMachine2.this.withHF(r);}
         });
		}
		
		/**
		 * Attributs group. It holds Perfect, PrioRepair, and a second column for each section
		 * flag. Each copy issues the same command as the flag column in its own group, so toggling
		 * either one has the same effect. The copies for withUtilities and WithSIMOPS have no row
		 * gate, and the others are locked on perfect rows.
		 */
		private void addGrpAttributs()
		{
		   ModelTableLogWithDelegateWithGroupedCol.Group grp = addGroup(new ModelTableLogWithDelegateWithGroupedCol.Group( this, SHORTCUT_ATTRIBUTS));
	       // Perfect itself has no isCellEditable override. The command chosen depends on the new
	       // value.
	       grp.addDelegate( new ModelTableLogPropCvtBool( this, "DLG_EDIT_TAB_DESCRIPTION_PERFECT_COMPONENT", "Perfect") 
	       {
	    	   @Override
	    	   public CmdLogModifier getModificationCommand( Object value, Logical log, int c)
	    	   {
	    		   // Setting Perfect to true delegates to
	    		   // OCmdInsertPerfectComponent.changeToPerfectComponent, which builds the command
	    		   // for this machine.
	    		   if ( ((Boolean)value).booleanValue()) {		            
	    			   return OCmdInsertPerfectComponent.changeToPerfectComponent( getDoc(), (OLogRotatingMachine)log);
	    		   } else {
	    			   // Clearing Perfect is a plain property change to a CvtBool false. No other
	    			   // flag is touched, so the section flags keep their values and their columns
	    			   // reopen.
	    			   return new CmdLogChgDataProperty( getDoc(), log, "Perfect", new CvtBool(false));
	    		   }
	    	   }		    	   
	        }.setHideIfDesable( true));
			
	       grp.addDelegate( new OModelTableLogPropFLExpr( this, "DLG_EDIT_TAB_DESCRIPTION_PRIO_TITLE", "PrioRepair"));
	       
		   // This column mirrors the WithDegradedFailure flag of the degraded group. It uses the
		   // label key directly, where the degraded group uses SHORTCUT_D, which holds the same
		   // text.
		   grp.addDelegate( new ModelTableLogPropCvtBool( this, "DLG_EDIT_TAB_DEGRADED_FAILURE", "WithDegradedFailure") 
		   {
		      @Override
		      public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithDF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
		      @Override
	          public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
	       }.setHideIfDesable( true));

           // Like its counterpart in the utility group, this copy of withUtilities is editable on
           // perfect rows too.
           grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_UTILITIES", "withUtilities") 
           {
              @Override
              public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithUtilities( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
           }.setHideIfDesable( true));

           grp.addDelegate( new ModelTableLogPropCvtBool( this, "DLG_EDIT_TAB_DESCRIPTION_WITH_CCF", "WithCCF")
           {
              @Override
              public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithCCF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect( r);}
           }.setHideIfDesable( true)); 

           grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_PM", "withPM") 
           {
              @Override
              public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithPM( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect( r);}
           }.setHideIfDesable( true));

           grp.addDelegate( new ModelTableLogPropCvtBool( this, "DLG_EDIT_TAB_START_TEETHING", "WithTeethingProblems") 
           {
              @Override
              public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithTeething( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect( r);}
           }.setHideIfDesable( true));

           grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_BP", "WithByPass") 
           {
              @Override
              public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdModifierRMWithByPass( getDoc(), log, "WithByPass", ((Boolean)value).booleanValue());}
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
           }.setHideIfDesable( true));

           // This copy of the SIMOPS flag is not gated by Perfect, matching the flag in its own
           // group.
           grp.addDelegate( new ModelTableLogPropCvtBool( this, SHORTCUT_SIMOPS, "WithSIMOPS") 
           {
              @Override
              public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithSimops( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
           }.setHideIfDesable( true));

           grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_AF", "withAdditionalFailures") 
           {
              @Override
              public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithAF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect( r);}
           }.setHideIfDesable( true));
            
           grp.addDelegate( new ModelTableLogPropCvtBool( this, "TABLEMODEL_ROTATINGMACHINE_WITH_HF", "WithHidenFailure") 
           {
              @Override
              public CmdLogModifier getModificationCommand( Object value, Logical log, int c) {return new OCmdLogModifierRMWithHF( getDoc(), (OLogRotatingMachine)log, ((Boolean)value).booleanValue());}
              @Override
              public boolean isCellEditable( int r, int c) { return !OModelTableRotatingMachine2.this.isPerfect(r);}
           }.setHideIfDesable( true));
		}
		
		   

        /**
         * All the helpers below cast the row's logical to OLogRotatingMachine, so every row of
         * this table has to hold one. Perfect is read as a boolean property.
         */
        private boolean isPerfect( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return log.getBoolProperty("Perfect");
        }
        /**
         * The section helpers for DF, CF, CCF, PM, teething and by-pass return false for perfect
         * rows, whatever the section flag says. This locks the section's columns even when the
         * flag was set before Perfect.
         */
        private boolean withDF( int r)
        {            
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithDegradedFailure");
        }
        private boolean withCF( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithCF");
        }
        private boolean withCCF( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithCCF");
        }
        private boolean withPM( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return !log.getBoolProperty("Perfect") && log.getBoolProperty("withPM");
        }
        private boolean withTeething( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithTeethingProblems");
        }
        private boolean withBP( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithByPass");
        }
        /**
         * This is the strictest gate. For example, Perfect false, WithByPass true and WithByPass2
         * false gives false. It only becomes true once WithByPass2 is also true.
         */
        private boolean withBP2( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithByPass") && log.getBoolProperty("WithByPass2");
        }
        /**
         * withSimops, withAF and withHF read only their own flag. A perfect row whose flag is
         * already true keeps these sections' columns editable.
         */
        private boolean withSimops( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return log.getBoolProperty("WithSIMOPS");
        }
        private boolean withAF( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return log.getBoolProperty("withAdditionalFailures");
        }
        /**
         * The property name is spelled WithHidenFailure, matching the flag column and its command.
         */
        private boolean withHF( int r)
        {
            OLogRotatingMachine log = (OLogRotatingMachine)getLogical(r);
            return log.getBoolProperty("WithHidenFailure");
        }
}
