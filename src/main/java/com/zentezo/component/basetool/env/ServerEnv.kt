package com.zentezo.component.basetool.env

/** One environment of a component: its name ("productEnv", "preEnv", "towerEnv"), server settings and host. */
data class ServerEnv(val env: String?, val serverConfig: Map<String, Any>?, val serverHost: String?)
