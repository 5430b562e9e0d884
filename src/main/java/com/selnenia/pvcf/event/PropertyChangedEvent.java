/*
 * Records a single property change on a component: the component, the property name, and its
 * values before and after.
 */
package com.selnenia.pvcf.event;

import com.selnenia.pvcf.Component;

public class PropertyChangedEvent {
	Object	 m_OldVal;
	Object   m_NewVal;
	String m_PropertyName;
	Component m_Component;
	
	/**
	 * Arguments come in old-then-new order; swapping them would invert the reported change.
	 */
	public PropertyChangedEvent(Component modifiedComponent, String propertyName, Object oldPropertyValue, Object newPropertyValue) {
		m_Component = modifiedComponent;
		m_PropertyName = propertyName;
		m_NewVal = newPropertyValue;
		m_OldVal = oldPropertyValue;
	}
	
	public Object getOldValue() {
		return m_OldVal;
	}
	public Object getNewValue() {
		return m_NewVal;
	}
	
	public String getPropertyName() {
		return m_PropertyName;
	}

	public Component getComponent() {
		return m_Component;
	}
	
}
