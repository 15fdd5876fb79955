package Util.Swing;

import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A combo box for a list of enumerated objects.
 * The combo box contains an enumerated type. The displayed values are
 * provided by the renderer.
 * The combo box is set to be non editable.
 */
public class JComboBoxForEnum
    extends CvtComboBox<Enum>
{
    public JComboBoxForEnum()
    {
        // A null array leaves the box empty.
        this(null);
    }
    public JComboBoxForEnum(Object[] objects)
    {
        this(objects, new JComboBoxForEnumRenderer());
    }
    public JComboBoxForEnum(Object[] objects, BasicComboBoxRenderer cellRenderer)
    {
        super();
        // The renderer must not be null.
        assert cellRenderer != null;
        // This calls the Object[] overload below, which fills the items; it does not call
        // JComboBox.setModel.
        this.setModel(objects);
        this.setEditable(false);
        this.setRenderer(cellRenderer);
    }

    @SuppressWarnings("unchecked")
    public void setModel(Object[] objs)
    {
        // Replaces all items. Null entries are kept as items. The assert checks the type only when
        // assertions are enabled; otherwise a non-Enum fails at the cast.
        this.removeAllItems();
        if(null != objs)
        {
            for(int i = 0; i < objs.length; i++)
            {
                assert (objs[i] == null) || (objs[i] instanceof Enum);
                this.addItem((Enum) objs[i]);
            }
        }
    }
}
