/*
 * Merges collections of periods into one set ordered by a CvtPeriodComparator and resolves each
 * overlap through a shared modal dialog. The public fusion first turns any input that is not
 * already a SortedSet into one with makeOrder, which removes the overlaps inside that input. The
 * private fusion then adds the second set to a copy of the first. Both loops call collisionCheck
 * and catch the PeriodsCollisionException it throws. They then widen, sum or keep one of the two
 * colliding periods according to the chosen mode, drop the other and try again; cancelling the
 * dialog makes the merge return null.
 */
package Petro.Planning.Impl.PM;

import Cvt.Appl;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Res.ResCvt;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.Impl.PM.Box.CvtBoxFusionPeriods;
import Petro.Res.ResPetro;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class FusionUtils {
   /**
    * Values of the dialog's _choice; only FUSION_SUM is tested, and once it is chosen the dialog
    * is not shown again for later collisions in the same call, which reuse the last mode.
    */
   public final static int FUSION_UNION = 0;
   public final static int FUSION_DELETE_SMALL = 1;
   public final static int FUSION_SUM = 2;

   public enum FusionPeriod implements EnumWithDesc, WithToolTip {
      UNION("DLG_FUSION_PERIODS_UNION2", "DLG_FUSION_PERIODS_UNION2_TOOLTIP"),
      SUM("DLG_FUSION_PERIODS_SUM2", "DLG_FUSION_PERIODS_SUM2_TOOLTIP"),
      DELETE_SMALL("DLG_FUSION_PERIODS_DELETESMALL2", "DLG_FUSION_PERIODS_DELETESMALL2_TOOLTIP");
      private String _descKey;
      private String _tipKey;

      FusionPeriod(String descKey, String tipKey) {
         _descKey = descKey;
         _tipKey = tipKey;
      }

      public String getDesc() {
         return ResCvt.getString(_descKey);
      }

      public String getToolTip() {
         return ResCvt.getString(_tipKey);
      }

      public EnumWithDesc[] getValues() {
         return values();
      }
   }

   public enum FusionType implements EnumWithDesc, WithToolTip {
      MIN("DLG_FUSION_TYPE_MIN", "DLG_FUSION_TYPE_MIN_TOOLTIP"),
      MAX("DLG_FUSION_TYPE_MAX", "DLG_FUSION_TYPE_MAX_TOOLTIP");
      private String _descKey;
      private String _tipKey;

      FusionType(String descKey, String tipKey) {
         _descKey = descKey;
         _tipKey = tipKey;
      }

      public String getDesc() {
         return ResCvt.getString(_descKey);
      }

      public String getToolTip() {
         return ResCvt.getString(_tipKey);
      }

      public EnumWithDesc[] getValues() {
         return values();
      }
   }

   protected static CvtBoxFusionPeriods _dlgFusion = null;
   protected static int _codeRefreshFusion = -1;

   /**
    * The cached dialog is recreated when it is missing, when the focused window is no longer its
    * parent, or when the application's refresh code has changed; the comparator is replaced on
    * every call.
    */
   protected static CvtBoxFusionPeriods getDlgFusion(CvtPeriodComparator comparator) {
      Window parent = Appl.getAppl().getCurrentWindowFocusOwner();
      if ((_dlgFusion == null) || (_dlgFusion.getParent() != parent) || (Appl.getAppl().getCodeRefresh() != _codeRefreshFusion)) {
         _dlgFusion = CvtBoxFusionPeriods.create(parent);
         _dlgFusion.setTitle(ResPetro.getString("DLG_FUSION_PERIODS_TITLE"));
         _codeRefreshFusion = Appl.getAppl().getCodeRefresh();
      }
      _dlgFusion.comparator = comparator;
      return _dlgFusion;
   }

   public static SortedSet<CvtPeriod> fusion(CvtPeriodComparator comparator, Collection<CvtPeriod> set1, Collection<CvtPeriod> set2) {

      SortedSet<CvtPeriod> orderedSet1 = null;
      // An unsorted input may hold overlapping periods, so makeOrder merges them first; a
      // SortedSet is used as given.
      if (!(set1 instanceof SortedSet<?>)) {
         orderedSet1 = makeOrder(comparator, set1);
      } else {
         orderedSet1 = (SortedSet<CvtPeriod>) set1;
      }

      SortedSet<CvtPeriod> orderedSet2 = null;
      if (!(set2 instanceof SortedSet<?>)) {
         orderedSet2 = makeOrder(comparator, set2);
      } else {
         orderedSet2 = (SortedSet<CvtPeriod>) set2;
      }

      // A null from makeOrder means the user cancelled, so the merge is abandoned.
      if ((orderedSet1 != null) && (orderedSet2 != null)) {
         return fusion(comparator, orderedSet1, orderedSet2);
      }
      return null;
   }

   private static SortedSet<CvtPeriod> fusion(CvtPeriodComparator comparator, SortedSet<CvtPeriod> orderedSet1, SortedSet<CvtPeriod> orderedSet2) {

      EvaluateHelper helper = comparator.getEvaluateHelper();
      CvtBoxFusionPeriods dlg = getDlgFusion(comparator);
      // returnSet starts as a copy, so removing merged periods does not touch the first input set.
      SortedSet<CvtPeriod> returnSet = new TreeSet<CvtPeriod>(comparator);
      returnSet.addAll(orderedSet1);
      int choice = 0;
      FusionPeriod mode = FusionPeriod.UNION;
      OPeriodMaintenance.MaintenanceType type = null;
      // Each pass either finds no collision and returns the merged set, or resolves one collision
      // and retries, since a widened period may now reach further neighbours.
      while (true) {
         try {
            collisionCheck(comparator, returnSet, orderedSet2);
            returnSet.addAll(orderedSet2);
            return returnSet;
         } catch (PeriodsCollisionException e) {
            // choice starts at 0, so the first collision always opens the dialog.
            if (choice != FUSION_SUM) {
               dlg._collision = e;
               if (!dlg.DoModal()) {
                  return null;
               }
               choice = dlg._choice;
               mode = dlg._mode;
               type = dlg._type;
            }
            // pOld is the colliding period already in returnSet and pNew the one from the second
            // set; pNew is updated in place and pOld is removed.
            CvtPeriod pOld = orderedSet2.contains(e._p1) ? e._p2 : e._p1;
            CvtPeriod pNew = pOld == e._p1 ? e._p2 : e._p1;
            double t0 = 0.0, length = 0.0;
            String name;
            // Union spans both periods: pOld at t0 0 with length 10 and pNew at t0 5 with length
            // 15 give t0 0 and length max(10, 20) - 0 = 20, named "old // new".
            if (mode == FusionPeriod.UNION) {
               t0 = Math.min(pOld.getT0(helper), pNew.getT0(helper));
               double end1 = pOld.getT0(helper) + pOld.getLength(helper);
               double end2 = pNew.getT0(helper) + pNew.getLength(helper);
               double end = Math.max(end1, end2);
               length = end - t0;
               StringBuilder sb = new StringBuilder();
               sb.append(pOld.getName()).append(" // ").append(pNew.getName());
               name = sb.toString();
            } else if (mode == FusionPeriod.SUM) {
               t0 = Math.min(pOld.getT0(helper), pNew.getT0(helper));
               length = pOld.getLength(helper) + pNew.getLength(helper);
               StringBuilder sb = new StringBuilder();
               sb.append(pOld.getName()).append(" + ").append(pNew.getName());
               name = sb.toString();
            } else {
               if (pOld.getLength(helper) < pNew.getLength(helper)) {
                  t0 = pNew.getT0(helper);
                  length = pNew.getLength(helper);
                  name = pNew.getName();
               } else {
                  t0 = pOld.getT0(helper);
                  length = pOld.getLength(helper);
                  name = pOld.getName();
               }
            }
            pNew.setT0(t0);
            pNew.setLength(length);
            pNew.setName(name);
            // When a maintenance period's type differs from the type chosen in the dialog, it
            // takes that type and copies pOld's Cost, efficiencymodel and AganPM, cloning the two
            // format-logical properties.
            if (pNew instanceof OPeriodMaintenance) {
               OPeriodMaintenance pm = (OPeriodMaintenance) pNew;
               if (pm.getType() != type) {
                  pm.setType(type);
                  pm.setProperty("Cost", pOld.getFLProperty("Cost").clone());
                  pm.setProperty("efficiencymodel", pOld.getProperty("efficiencymodel"));
                  pm.setProperty("AganPM", pOld.getFLProperty("AganPM").clone());
               }
            }
            // The merged period stays modifiable only if both sources were, and it joins the
            // period sets of both.
            pNew.setModifiable(e._p1.isModifiable() && e._p2.isModifiable());
            pNew.addPeriodSet(e._p1.getPeriodSets());
            pNew.addPeriodSet(e._p2.getPeriodSets());
            returnSet.remove(pOld);
         }
      }
   }

   public static boolean collisionCheck(CvtPeriodComparator comparator, SortedSet<CvtPeriod> set1, SortedSet<CvtPeriod> set2) throws PeriodsCollisionException {
      // An empty reference set cannot collide, so the check passes at once.
      if (set1.isEmpty()) {
         return true;
      }
      // set1 is copied to a list in its sorted order so that binarySearch can locate each period
      // of set2.
      List<CvtPeriod> sortedList = new ArrayList<CvtPeriod>(set1);
      for (CvtPeriod p : set2) {
         int index = Collections.binarySearch(sortedList, p, comparator);
         // A comparator result of zero against an element counts as a collision with that element.
         if (index >= 0) {
            throw new PeriodsCollisionException(sortedList.get(index), p);
         }
         // Otherwise the insertion point is decoded and only the neighbours on either side are
         // tested: in [A, B, C], a period sorting between A and B yields -2, so index 1, with A
         // checked as before and B as after.
         index = -index - 1;
         if ((index > 0) && (index <= sortedList.size())) {
            CvtPeriod before = sortedList.get(index - 1);
            if (before.collide(comparator.getEvaluateHelper(), p)) {
               throw new PeriodsCollisionException(before, p);
            }
         }
         if (index < sortedList.size()) {
            CvtPeriod after = sortedList.get(index);
            if (p.collide(comparator.getEvaluateHelper(), after)) {
               throw new PeriodsCollisionException(p, after);
            }
         }
      }
      // The method returns true or throws; it never returns false.
      return true;
   }

   /**
    * Builds an overlap-free sorted set from an unordered collection by checking each period on its
    * own against those already accepted.
    */
   public static SortedSet<CvtPeriod> makeOrder(CvtPeriodComparator comparator, Collection<CvtPeriod> set2) {
      EvaluateHelper helper = comparator.getEvaluateHelper();
      CvtBoxFusionPeriods dlg = getDlgFusion(comparator);
      List<CvtPeriod> periods = new ArrayList<CvtPeriod>(set2);
      SortedSet<CvtPeriod> orderedSet2 = new TreeSet<CvtPeriod>(comparator);
      SortedSet<CvtPeriod> returnSet = new TreeSet<CvtPeriod>(comparator);
      int choice = 0;
      FusionPeriod mode = FusionPeriod.UNION;
      // periods works as a queue; a merged period is pushed back to its front so it is checked
      // again against the accepted set.
      while (!periods.isEmpty()) {
         try {
            CvtPeriod p = periods.remove(0);
            orderedSet2.clear();
            orderedSet2.add(p);
            collisionCheck(comparator, returnSet, orderedSet2);
            returnSet.add(p);
         } catch (PeriodsCollisionException e) {
            if (choice != FUSION_SUM) {
               dlg._collision = e;
               if (!dlg.DoModal()) {
                  return null;
               }
               choice = dlg._choice;
               mode = dlg._mode;
            }
            // orderedSet2 holds only the period being added, so pNew is that period and pOld is
            // the accepted period it hit.
            CvtPeriod pOld = orderedSet2.contains(e._p1) ? e._p2 : e._p1;
            CvtPeriod pNew = pOld == e._p1 ? e._p2 : e._p1;
            double t0 = 0.0, length = 0.0;
            // The same mode rules as in fusion apply, but names, maintenance types, modifiability
            // and period sets are left unchanged here, and the dialog's _type is not read.
            if (mode == FusionPeriod.UNION) {
               t0 = Math.min(pOld.getT0(helper), pNew.getT0(helper));
               double end1 = pOld.getT0(helper) + pOld.getLength(helper);
               double end2 = pNew.getT0(helper) + pNew.getLength(helper);
               double end = Math.max(end1, end2);
               length = end - t0;
            } else if (mode == FusionPeriod.SUM) {
               t0 = Math.min(pOld.getT0(helper), pNew.getT0(helper));
               length = pOld.getLength(helper) + pNew.getLength(helper);
            } else {
               if (pOld.getLength(helper) < pNew.getLength(helper)) {
                  t0 = pNew.getT0(helper);
                  length = pNew.getLength(helper);
               } else {
                  t0 = pOld.getT0(helper);
                  length = pOld.getLength(helper);
               }
            }
            pNew.setT0(t0);
            pNew.setLength(length);
            returnSet.remove(pOld);
            periods.add(0, pNew);
         }
      }
      return returnSet;
   }
}
