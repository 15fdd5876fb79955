/*
 * Non-undoable command that repairs a document in two passes. First it checks parent uniqueness
 * for every SLogWithSons of codes 501 to 504 and removes orphans once. Then it verifies and
 * corrects the names of each SSIF of code 501. Each pass shows its own messages box only when it
 * produced messages.
 */
package SIL.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;
import SIL.SDocVerifier;

import Util.Logging.GRIFMessages;

import java.util.Iterator;

public class SCmdRepareDocument extends Command
{
    public SCmdRepareDocument(Document doc)
    {
        super(doc);
    }

    public void firstdo()
    {
        Document doc = getDoc();

        Iterator it = doc.getLogicalManager().iterator(501, 502, 503, 504);
        GRIFMessages msgs = new GRIFMessages();
        while (it.hasNext())
        {
            SLogWithSons container = (SLogWithSons) it.next();
            SDocVerifier.verifyParentUnique(msgs, container, true);
        }
        // Runs once, after every container has been checked.
        SDocVerifier.removeOrphelins(doc);

        if (!msgs.isEmpty())
            GRIFMessagesBox.showMessages(null, msgs);

        it = doc.getLogicalManager().iterator(501);
        // A fresh message list, so the second box shows only findings from the name pass.
        msgs = new GRIFMessages();
        while (it.hasNext())
        {
            SSIF sif = (SSIF) it.next();
            SDocVerifier.verifyAndCorrectSIFNames(msgs, sif, true);
        }
        if (!msgs.isEmpty())
            GRIFMessagesBox.showMessages(null, msgs);
    }

    public void undo()
    {
        return;
    }

    public void redo()
    {
        return;
    }

    /**
     * The repair cannot be undone; undo and redo above do nothing.
     */
    public boolean isUndoable()
    {
        return false;
    }

}
