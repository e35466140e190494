package com.brisato.lib.controller;

/**
 * Entry of the controller library: hands out the one shared controller service.
 */
public class Controller {
	static ControllerService sService = null;

	public static synchronized ControllerService getControllerService() {
		if (sService == null) {
			sService = new ControllerServiceImpl();
		}
		return sService;
	}
}
