package Petro.Simul.Data;

import Cvt.Logical.LogEvent;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.OComponentWithFlow;
import Petro.Simul.OSimulator;

/**
 * Permet de mémoriser les données 'simulables' d'un bloc piquage
 */
public class SimDataOLogBlocPiquage extends SimDataOComponentWithFlow {
    /**
     * @param qMng Le document simulable associé au réseau du log
     * @param src Log simulable interrogé
     * @param amont Bloc amont de la source
     * @param aval Bloc aval de la source
     */
    public SimDataOLogBlocPiquage(QNetManager qMng, OLogBlocPiquage src, OComponentWithFlow amont, OComponentWithFlow aval) {
        super(qMng, src, amont, aval);
        // Redéfinition de K
        boolean displayInfo = isOption("SimuDisplay", "simPiquageInf");
        if(displayInfo && _K == null) {
            _K = getK(qMng, src, aval);
        }
    }

    @Override
    public void modified(OSimulator sim, LogEvent evt) {
        // Resources are refreshed before the bounds are queued for redraw. Unlike the base method,
        // this assumes the log has a graphic.
        _tg.updateRessources(null);
        _log.getDoc().getAppl().getView().addClipArea(_tg.getBounds(true));
    }
}
