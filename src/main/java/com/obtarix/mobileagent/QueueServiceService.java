package com.obtarix.mobileagent;

import ti.modules.titanium.android.TiJSIntervalService;

/*
 * The IntervalService will be triggered to run queueService.js at a preset interval.
 */
public final class QueueServiceService extends TiJSIntervalService {
	/**
	 * Android needs a public no-argument constructor to create the service, so the script name is
	 * fixed here.
	 */
	public QueueServiceService() {
		super("queueService.js");
	}
}
