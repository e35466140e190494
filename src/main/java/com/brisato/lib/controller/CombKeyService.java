package com.brisato.lib.controller;

/**
 * Comb keys: a set of keys that a player holds together.
 */
public interface CombKeyService {

	interface OnCombKeyListener {
		/** A player holds all the keys of the comb */
		void onCombKeyEventStart(String token, int palyerOrder, CombKey combkeyCfg);

		/** A player let one key of a started comb go */
		void onCombKeyEventOver(String token, int palyerOrder, CombKey combkeyCfg);
	}

	class CombKey {
		public String token;
		private final int[] combKeys;

		public CombKey(String token, int[] combKeys) {
			this.token = token;
			this.combKeys = combKeys;
		}

		public int[] getCombKeys() {
			return combKeys;
		}
	}

	void setCombKeyListener(OnCombKeyListener listener);

	void addCombKey(String token, int... keys);
}
