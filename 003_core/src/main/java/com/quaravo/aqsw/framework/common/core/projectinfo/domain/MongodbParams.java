package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

import java.util.HashMap;

/**
 * Entry of project_analysis.yml read as a plain map, so any shape of it reads.
 */
public final class MongodbParams extends HashMap<String, Object> {
}
