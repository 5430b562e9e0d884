package com.selnenia.pvcf;

import com.selnenia.pvcf.event.PropertyChangedEvent;
import com.selnenia.pvcf.interfaces.IPropertyChangeListener;
import com.selnenia.pvcf.interfaces.IPropertyChangeNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base of the device tree. Properties live in a map, changes go to listeners, and links give
 * parent, root and children.
 */
public abstract class Component implements IPropertyChangeNotifier, IPropertyChangeListener {

	protected final String PROPERTY_NAME = "name";
	protected final String PROPERTY_UID = "uid";
	protected final String PROPERTY_IDENTIFIER = "identifier";

	private static Logger log = Logger.getLogger(Component.class.getName());

	protected HashMap<String, Object> m_propertyKeeper;

	List<IPropertyChangeListener> propListeners = new ArrayList<IPropertyChangeListener>();

	// *** links
	Component m_parentComponent;
	Component m_rootComponent;
	List<Component> m_childrenComponentList = new ArrayList<Component>();

	// ****************** Constructor **********************//

	public Component (){
		// Name, uid and identifier start as empty strings, because their getters call toString on
		// the stored value.
		m_propertyKeeper = new HashMap<String, Object>();
		m_propertyKeeper.put(PROPERTY_NAME, "");
		m_propertyKeeper.put(PROPERTY_UID, "");
		m_propertyKeeper.put(PROPERTY_IDENTIFIER, "");
	}

	/**
	 * Shallow copy of the property map; values are shared. Listeners, parent, root and children
	 * are not copied.
	 */
	public Component(Component comp){

		m_propertyKeeper = new HashMap<String, Object>();
		//copy properties
		for (String key : comp.m_propertyKeeper.keySet()) {
			m_propertyKeeper.put(key, comp.m_propertyKeeper.get(key));
		}
	}


	// *************** get/set  ********************

	public String getUid() {
		return getProperty(PROPERTY_UID).toString();
	}
	protected void setUid(String uid) {
		setProperty(PROPERTY_UID, uid);
	}

	public String getName() {
		return getProperty(PROPERTY_NAME).toString();
	}
	public void setName(String name) {
		setProperty(PROPERTY_NAME, name);
	}
	public String getIdentifier() {
		return getProperty(PROPERTY_IDENTIFIER).toString();
	}
	public void setIdentifier(String identifier) {
		setProperty(PROPERTY_IDENTIFIER, identifier);
	}
	/**
	 * Uses only identifier, name and uid, so components equal in those three get the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((getIdentifier() == null) ? 0 : getIdentifier().hashCode());
		result = prime * result
				+ ((getName() == null) ? 0 : getName().hashCode());
		result = prime * result
				+ ((getUid() == null) ? 0 : getUid().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Component other = (Component) obj;

		// Parent and root are compared by identity.
		if (this.m_parentComponent != other.m_parentComponent)
			return false;
		if (this.m_rootComponent != other.m_rootComponent)
			return false;

		//compare properties by reference
		if (this.m_propertyKeeper.size() != other.m_propertyKeeper.size())
			return false;
		for (String key : this.m_propertyKeeper.keySet()) {
			if (this.m_propertyKeeper.get(key.toString()) != other.m_propertyKeeper.get(key.toString()))
				return false;
		}

		return true;
	}

	public List<Component> getChildren() {
		//Can be used for building tree
		return m_childrenComponentList;
	}

	public Component getParent() {
		return m_parentComponent;
	}

	public Component getRoot() {
		return m_rootComponent;
	}

	// *********** routine service functions  *********************
	public void setProperty(String propertyName, Object value) {
		// Listeners hear only real changes, with null as the old value for a new property. Setting
		// null over null still stores and fires.
		Object oldValue = m_propertyKeeper.get(propertyName);
		if (oldValue == null || !oldValue.equals(value)) {
			m_propertyKeeper.put(propertyName, value);
			firePropertyChange(new PropertyChangedEvent(this, propertyName, oldValue, value));
		}
	}

	public Object getProperty(String propertyName){
		return m_propertyKeeper.get(propertyName);
	}


	@Override
	public synchronized void addPropertyChangeListener(IPropertyChangeListener listener) {
		if (!propListeners.contains(listener)){
			propListeners.add(listener);
		}
	}

	@Override
	public synchronized void removePropertyChangeListener(
			IPropertyChangeListener listener) {
		propListeners.remove(listener);
	}

	@Override
	public void handlePropertyChangeEvent(PropertyChangedEvent evt) {
		firePropertyChange(evt);
	}

	/**
	 * Holds this component's lock during the callbacks. A listener that adds or removes listeners
	 * here during a callback breaks the iteration.
	 */
	protected synchronized void firePropertyChange(PropertyChangedEvent event) {
		for (IPropertyChangeListener listener : propListeners) {
			listener.handlePropertyChangeEvent(event);
		}
	}
	
	// *********************  output *************************************


	@Override
	public String toString(){
		StringBuilder ret = new StringBuilder("");
		String content = String.format("Component(%s) ", this.getClass().getSimpleName());
		ret.append(content);
		for (String key : m_propertyKeeper.keySet()) {
			content = String.format("%s: %s; ", key.toString(), (m_propertyKeeper.get(key) != null)?  m_propertyKeeper.get(key).toString() : "");
			ret.append(content);
		}
		ret.append("\n");
		return ret.toString();	
	}




	// *************************** Routine **********************************************

	protected static void connectComponents (Component parent, Component child){
		// A null parent or child is ignored silently.
		if (parent == null || child == null){
			return;
		}
		if (parent.m_childrenComponentList == null) {
			parent.m_childrenComponentList = new ArrayList<Component>();
		}
		parent.m_childrenComponentList.add(child);
		// Sets the parent only; the root is set later by setComponentAsRoot.
		child.m_parentComponent = parent;
	}

	protected static void setComponentAsRoot (Component comp){
		// Only descendants get the root; the root's own m_rootComponent is left as it is.
		updateRootForChildren(comp, comp);				
	}

	private static void updateRootForChildren(Component item, Component root){
		for (Component topologyItem : item.m_childrenComponentList) {
			topologyItem.m_rootComponent = root;			
			updateRootForChildren(topologyItem, root);	
		}
	}


}
