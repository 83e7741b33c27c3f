/*
 * Runs ChainablePropertyPlaceholderConfigurer as a bean factory post-processor on a factory
 * holding one StringBuilder bean whose constructor argument is the placeholder ${root.name}, then
 * checks that the bean was built with the value from root.properties on the classpath.
 */
package com.zaldetra.arsys.server.platform.spring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.core.io.ClassPathResource;

public class ChainablePropertyPlaceholderConfigurerTest {

	/** A root configurer (a location, no parent) loads its file and resolves placeholders from it. */
	@Test
	public void rootConfigurerWithALocationResolvesItsProperties() {
		ChainablePropertyPlaceholderConfigurer root = new ChainablePropertyPlaceholderConfigurer();
		root.setLocation(new ClassPathResource("com/zaldetra/arsys/server/platform/spring/root.properties"));
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		RootBeanDefinition bean = new RootBeanDefinition(StringBuilder.class);
		bean.getConstructorArgumentValues().addGenericArgumentValue("${root.name}");
		factory.registerBeanDefinition("bean", bean);

		// Placeholders in bean definitions are replaced here, so this has to run before getBean
		// creates the bean.
		root.postProcessBeanFactory(factory);

		assertEquals("from the root file", factory.getBean("bean").toString());
	}
}
