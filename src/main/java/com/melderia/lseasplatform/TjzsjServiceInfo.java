package com.melderia.lseasplatform;

/**
 * The server the role entered: the same fields as a role report (server id, role id, name, level).
 */
public class TjzsjServiceInfo extends TjzsjRoleInfo {
}
