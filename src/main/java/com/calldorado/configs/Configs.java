/*
 * The SDK's settings, one instance of each config class, created together for the application.
 */
package com.calldorado.configs;

import android.content.Context;

/**
 * Holds ten config objects, each final and built once in the constructor, so each getter returns
 * the same instance for the life of this Configs.
 */
public class Configs {
	private final ClientConfig clientConfig;
	private final CommunicationConfig communicationConfig;
	private final AdConfig adConfig;
	private final AftercallConfig aftercallConfig;
	private final FeatureConfig featureConfig;
	private final WicConfig wicConfig;
	private final ConsentConfig consentConfig;
	private final HostAppConfig hostAppConfig;
	private final DebugConfig debugConfig;
	private final CmpSettingsConfig cmpSettingsConfig;

	public Configs(Context context) {
		// Each config is built in turn from the same context. ConsentConfig's constructor calls
		// loadConfig, so building a Configs also reads that file right away.
		clientConfig = new ClientConfig(context);
		communicationConfig = new CommunicationConfig(context);
		adConfig = new AdConfig(context);
		aftercallConfig = new AftercallConfig(context);
		featureConfig = new FeatureConfig(context);
		wicConfig = new WicConfig(context);
		consentConfig = new ConsentConfig(context);
		hostAppConfig = new HostAppConfig(context);
		debugConfig = new DebugConfig(context);
		cmpSettingsConfig = new CmpSettingsConfig(context);
	}

	public ClientConfig getClientConfig() {
		return clientConfig;
	}

	public CommunicationConfig getCommunicationConfig() {
		return communicationConfig;
	}

	public AdConfig getAdConfig() {
		return adConfig;
	}

	public AftercallConfig getAftercallConfig() {
		return aftercallConfig;
	}

	public FeatureConfig getFeatureConfig() {
		return featureConfig;
	}

	public WicConfig getWicConfig() {
		return wicConfig;
	}

	public ConsentConfig getConsentConfig() {
		return consentConfig;
	}

	public HostAppConfig getHostAppConfig() {
		return hostAppConfig;
	}

	public DebugConfig getDebugConfig() {
		return debugConfig;
	}

	/**
	 * Named cmpConfig instead of following the get-prefix form the other nine accessors use.
	 */
	public CmpSettingsConfig cmpConfig() {
		return cmpSettingsConfig;
	}
}
