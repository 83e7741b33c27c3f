/*
 * Extends a message action with a single boolean that says whether the message is shown in the
 * prompting pane. The message type, number and text are passed to and kept by the superclass.
 * equals, hashCode and toString each combine the superclass's result with this flag, so two
 * actions with the same message but different flags are unequal. clone defers entirely to the
 * superclass.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ActiveLinkMessageActionImpl extends MessageActionImpl implements ActiveLinkMessageAction {
	private static final long serialVersionUID = -7233540443383076406L;


        /**
         * False unless it is set through the four-argument constructor or the setter.
         */
        private boolean m_usePromptingPane;



        /**
         * Leaves the message fields to the superclass defaults and the prompting-pane flag false.
         */
        public ActiveLinkMessageActionImpl() {

        }

        /**
         * Constructs an ActiveLinkMessageAction object.
         *
         * @param messageType type of the message
         * @param messageNumber message number
         * @param messageText literal text of the message
         * @param usePromptingPane indicates whether to use the prompting pane
         */
        public ActiveLinkMessageActionImpl(int messageType,
                                          int messageNumber,
                                          String messageText,
                                          boolean usePromptingPane) {
                super(messageType, messageNumber, messageText);
                m_usePromptingPane = usePromptingPane;
        }



        /*
         * (non-Javadoc)
         *
         * @see com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction#isUsePromptingPane()
         */
        @Override
		public boolean isUsePromptingPane() {
                return m_usePromptingPane;
        }



        /*
         * (non-Javadoc)
         *
         * @see com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction#setUsePromptingPane(boolean)
         */
        @Override
		public void setUsePromptingPane(boolean usePromptingPane) {
                m_usePromptingPane = usePromptingPane;
        }


        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#clone()
         */
        @Override
		public Object clone() throws CloneNotSupportedException {
                return super.clone();
        }


        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
		public boolean equals(Object obj) {
                // The type test comes first and also turns null into false, so the cast below
                // cannot fail.
                if (!(obj instanceof ActiveLinkMessageActionImpl)) {
                        return false;
                }

                if (this == obj) {
                        return true;
                }

                ActiveLinkMessageActionImpl rhs = (ActiveLinkMessageActionImpl) obj;

                // appendSuper folds in the superclass's verdict, so a mismatch in the type, number
                // or text makes the whole result false even when the flags agree.
                return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_usePromptingPane, rhs.m_usePromptingPane)
                                .isEquals();
        }


        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#hashCode()
         */
        @Override
		public int hashCode() {
                // HashCodeBuilder requires odd seed and multiplier values such as 17 and 37. The
                // parts hashed are the same ones equals compares, so equal objects give equal
                // hashes.
                return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_usePromptingPane).toHashCode();
        }


        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#toString()
         */
        @Override
		public String toString() {
                // The "Use Prompting Pane" entry comes after the superclass's text, in the style
                // given by ToStringStyleFactory.
                return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
                                .append("Use Prompting Pane", m_usePromptingPane).toString();
        }
}
