/*
 * Abstract base that keeps the host component and interval model, and builds the helpers used to
 * draw an interval. The unit text drawer gets its text through a callback that reads the model's
 * unit, and subclasses may restyle it by overriding configureUnitDrawTxt. Name and value renderers
 * are created last and receive this renderer and the model. A preferred arrow size is optional,
 * and a flag records whether one was set.
 */
package Bool.Utils.RiskInterval;

import Util.Graphics.IRecupInfo;
import Util.Graphics.UtilDrawText;

import java.awt.Component;
import java.awt.Graphics2D;

abstract public class IntervalRenderer implements IIntervalRenderer
{
	protected Component _container;
	protected IIntervalModel _model;
	protected IntervalNameRenderer _intervalNameRenderer;
	protected IntervalValueRenderer _intervalValueRenderer;
	protected UtilDrawText _unitDrawTxt;
	private int _preferredArrowSize;
	/**
	 * Stays false until setPreferredArrowSize is called, so a size of 0 can be told apart from no
	 * size set; nothing resets it.
	 */
	private boolean _hasPreferredArrowSize = false;

	protected boolean _intervalValueVisible = true;

	public IntervalRenderer(Component container, IIntervalModel model)
	{
		_container  = container;
		_model = model;

		// creation of unit representation
		_unitDrawTxt = new UtilDrawText(
			new IRecupInfo()
			{
				@Override
				public String getInfo( Graphics2D g)
				{
					// The unit is read from the model on each call rather than captured once, so
					// the drawn unit follows changes to the model.
					return _model.getUnit() ;
				}
			}
		);
		// This runs inside the constructor, so a subclass override executes before that subclass's
		// own fields are initialized.
		configureUnitDrawTxt(_unitDrawTxt);

		_intervalNameRenderer = new IntervalNameRenderer(this, _model);
		_intervalValueRenderer  = new IntervalValueRenderer(this, _model);
	}

	protected void configureUnitDrawTxt(UtilDrawText unitDrawTxt)
	{
		unitDrawTxt.setBorder(1);
		unitDrawTxt.setInterLine(1);
	}

	@Override
	public IntervalNameRenderer  getIntervalNameRenderer()
	{
		return _intervalNameRenderer;
	}

	@Override
	public IntervalValueRenderer  getIntervalValueRenderer()
	{
		return _intervalValueRenderer;
	}

	@Override
	public void setPreferredArrowSize(int size) {
		_preferredArrowSize =  size ;
		_hasPreferredArrowSize = true;
	}

	@Override
	public int  getPreferredArrowSize()
	{
		return _preferredArrowSize ;

	}

	@Override
	public boolean hasPreferredArrowSize()
	{
		return _hasPreferredArrowSize ;
	}

	@Override
	public void setIntervalValueVisible(boolean visible)
	{
		_intervalValueVisible = visible;
	}



}
