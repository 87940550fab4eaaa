/*
 * Subclasses use the protected logic field directly; it exists from construction on.
 */
package com.bm.xbrc.logics;

import com.bm.corelibs.logic.BaseLogic;

/**
 * Base of the managers: each manager instance owns one request builder.
 */
public class BaseManager {

    protected BaseLogic logic = new BaseLogic();

}
