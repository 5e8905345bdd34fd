package app.idcard.validation;

import app.core.async.dispatch.registry.store.DataStore;

/** The DataStore implementation that com.welnofen.ServiceRegistry lists. */
public class PopupServiceImpl implements DataStore {
}
