package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination;

import com.sun.javafx.scene.control.behavior.BehaviorBase;
import com.sun.javafx.scene.control.inputmap.InputMap;

/**
 * Behavior of the {@link ITXPagination} control. The paging is driven by the buttons of its skin, so
 * it adds no key mapping of its own.
 */
public class ITXPaginationBehavior<B, I extends PaginationRequest, O extends PaginationResult<B>>
		extends BehaviorBase<ITXPagination<B, I, O>> {

	private final InputMap<ITXPagination<B, I, O>> inputMap;

	public ITXPaginationBehavior(ITXPagination<B, I, O> pagination) {
		super(pagination);
		this.inputMap = createInputMap();
	}

	@Override
	public InputMap<ITXPagination<B, I, O>> getInputMap() {
		return inputMap;
	}
}
