/*
 * Declares the callback the computed-group walker uses to turn a user name or group name into a
 * Qualification.
 */
package com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;

public interface ASTComputedGroupQualificationGenerator 
{
 public Qualification  getUserQualification(String name) throws ARException;
 public Qualification getGroupQualification(String name) throws ARException;
}
