package cn.telnolin.msn.modules.venue.data.contracts;

import java.io.Serializable;

/**
 * Reply of adding or removing a favourite venue. No field of it is read.
 */
public class VenueFavorite implements Serializable {
	private static final long serialVersionUID = 7520990160183395645L;

	public VenueFavorite() {
	}
}
