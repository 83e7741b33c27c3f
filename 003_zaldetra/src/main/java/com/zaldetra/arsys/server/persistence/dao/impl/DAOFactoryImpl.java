/*
 * Holds a process-wide DAOFactory, by default an instance of this class, which callers get through
 * instance() and can replace with setFactory. createControlDAO asks ContextFactory for the Spring
 * bean named "controlDAO" and casts it to ControlDAO.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.DAOFactory;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

public class DAOFactoryImpl implements DAOFactory
{
    private static DAOFactory theFactory = new DAOFactoryImpl();

    private Object getBean(String beanId) {
        return ContextFactory.createSpringBean(beanId);
    }

    @Override
    public ControlDAO createControlDAO() {
        return (ControlDAO) getBean("controlDAO");
    }

    public static DAOFactory instance() {
        return theFactory;
    }

    public static void setFactory(DAOFactory factory) {
        theFactory = factory;
    }
}
