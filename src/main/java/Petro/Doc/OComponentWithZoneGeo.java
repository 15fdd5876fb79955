/*
 * Lists, as one text, the geographic zones whose Logicals property holds the component.
 */
package Petro.Doc;

import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;

import java.util.Collection;

/**
 * Component placed in geographic zones (LogZoneGeo listing it in their "Logicals").
 */
public interface OComponentWithZoneGeo extends OComponent
{
	/** @return the names of the zones of the component, for the key "@ZoneGeo" */
	public default Object getPropertyZoneGeo(String key)
	{
		Collection<LogZoneGeo> zones = ((Logical) this).getParentUsers(LogZoneGeo.class, "Logicals");
		StringBuilder sb = new StringBuilder();
		// Names are joined with a comma and a space, as in Z1, Z2, and with no zone the text is
		// empty.
		for (LogZoneGeo zone : zones)
			sb.append(sb.length() == 0 ? "" : ", ").append(zone.getExport());
		return sb.toString();
	}

	/** @return true if the component needs the zones (a team of its repairs works by zone) */
	public boolean withZoneGeo();
}
