/*
 * Joins chosen parts of an android.location.Address into one space-separated line, walking a
 * template array in order.
 */
package telvetro.helper.addressbuilder;

import android.location.Address;

/**
 * Builds a one-line address from the parts of an Address that a template names, in the
 * template's order, skipping the parts the Address lacks.
 */
public class AddressBuilder {

	/**
	 * build follows the template's order, and ADDRESS_FULL follows this declaration order, so
	 * reordering constants changes full addresses.
	 */
	public enum AddressInfo {
		COUNTRY, ADMIN_AREA, SUB_ADMIN_AREA, LOCALITY, SUB_LOCALITY, THOROUGHFARE, SUB_THOROUGHFARE
	}

	/** Every part, from the country down to the house number. */
	public static final AddressInfo[] ADDRESS_FULL = AddressInfo.values();

	public String build(Address address, AddressInfo[] template) {
		StringBuilder sb = new StringBuilder();
		for (AddressInfo info : template) {
			String part = part(address, info);
			// Null and empty parts are skipped. Example: template {LOCALITY, COUNTRY} with no
			// locality gives just the country name, and an empty template gives "".
			if (part != null && !part.isEmpty()) {
				// A space only goes between parts, so the line never starts or ends with one.
				if (sb.length() > 0) sb.append(' ');
				sb.append(part);
			}
		}
		return sb.toString();
	}

	private static String part(Address address, AddressInfo info) {
		switch (info) {
		case COUNTRY:
			return address.getCountryName();
		case ADMIN_AREA:
			return address.getAdminArea();
		case SUB_ADMIN_AREA:
			return address.getSubAdminArea();
		case LOCALITY:
			return address.getLocality();
		case SUB_LOCALITY:
			return address.getSubLocality();
		case THOROUGHFARE:
			return address.getThoroughfare();
		// SUB_THOROUGHFARE falls to default, so a new constant added to the enum needs its own
		// case or it will read the house number.
		default:
			return address.getSubThoroughfare();
		}
	}
}
