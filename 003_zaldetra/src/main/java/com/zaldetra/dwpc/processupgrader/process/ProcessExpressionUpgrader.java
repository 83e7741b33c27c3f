/*
 * Turns encoded qualification and assignment strings into domain objects, runs the keyword-mapping
 * transformers over them and encodes the results back to strings. Every public upgrade entry first
 * makes sure the Decoder class's default serialization charset has been set to UTF-8. That happens
 * once, through a lazy initializer that writes a private static field by reflection. Decoding and
 * encoding use explicit UTF-8 coders, and their ARException is wrapped in the unchecked
 * ProcessUpgradeException. Callers can therefore treat any upgrade failure as a RuntimeException.
 * The mapping given to the constructor is shared by every transformer built here.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.util.decode.AssignDecoder;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.domain.util.decode.QualificationDecoder;
import com.zaldetra.arsys.server.domain.util.encode.AssignEncoder;
import com.zaldetra.arsys.server.domain.util.encode.QualificationEncoder;
import com.zaldetra.dwpc.processupgrader.process.assignment.DwpcAssignmentUpgrader;
import com.zaldetra.dwpc.processupgrader.process.qualification.DwpcQualificationTransformer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang3.concurrent.ConcurrentException;
import org.apache.commons.lang3.concurrent.LazyInitializer;

public class ProcessExpressionUpgrader {
	
	/**
	 * The Boolean result carries no meaning; get() only guarantees that initDecoderDefaultCharset
	 * has run before any decoding.
	 */
	private static final LazyInitializer<Boolean> DECODER_DEFAULT_CHARSET_INITIALISATION =
			new LazyInitializer<Boolean>() {
				@Override
				protected Boolean initialize() {
		        	initDecoderDefaultCharset();
					return Boolean.TRUE;
				}
			};
	
	private final FunctionKeywordMapping functionKeywordMapping;
	
	public ProcessExpressionUpgrader(FunctionKeywordMapping functionKeywordMapping) {
		this.functionKeywordMapping = functionKeywordMapping;
	}

	public String upgradeAssignment(String encodedAssignment) {
		// Must run before decoding, so the Decoder default charset is already UTF-8 when the
		// decoder is used.
		ensureInitDecoderDefaultCharset();
		Assignment assignment = decodeAssignment(encodedAssignment);
		DwpcAssignmentUpgrader assignmentUpgrader = new DwpcAssignmentUpgrader(
				this.functionKeywordMapping, assignment);
		// transform may return a new Assignment, so its result, not the decoded object, is
		// encoded.
		Assignment upgraded = assignmentUpgrader.transform();
		return encodeAssignment(upgraded);
	}

	public Assignment decodeAssignment(String encodedAssignment) {
		try {
			return new AssignDecoder(StandardCharsets.UTF_8).decode(encodedAssignment);
		} catch (ARException e) {
			throw new ProcessUpgradeException("while decoding assignment", e);
		}
	}

	public String encodeAssignment(Assignment assignment) {
		try {
			return new AssignEncoder(StandardCharsets.UTF_8).encodeAssignment(assignment);
		} catch (ARException e) {
			throw new ProcessUpgradeException("while encoding assignment", e);
		}
	}

	public String upgradeAssignments(String encodedAssignments) {
		ensureInitDecoderDefaultCharset();
		List<WorkflowVariableAssignmentPair> assignments = decodeAssignments(encodedAssignments);
		upgradeAssignments(assignments);
		return encodeAssignments(assignments);
	}

	/**
	 * The list is changed in place. A pair's assignment is replaced only when transform returns a
	 * different instance, compared by identity, so unchanged pairs keep their original object
	 * before the whole list is re-encoded.
	 */
	private void upgradeAssignments(List<WorkflowVariableAssignmentPair> assignments) {
		for (WorkflowVariableAssignmentPair assignmentPair : assignments) {
			Assignment assignment = assignmentPair.getAssignment();
			DwpcAssignmentUpgrader assignmentUpgrader = new DwpcAssignmentUpgrader(
					this.functionKeywordMapping,
					assignment);
			Assignment transformed = assignmentUpgrader.transform();
			if (transformed != assignment) {
				assignmentPair.setAssignment(transformed);
			}
		}
	}

	private String encodeAssignments(List<WorkflowVariableAssignmentPair> assignments) {
		try {
			return new AssignEncoder(StandardCharsets.UTF_8).encodeWorkflowVariableAssignments(assignments);
		} catch (ARException e) {
			throw new ProcessUpgradeException("while encoding upgraded assignments", e);
		}
	}

	public List<WorkflowVariableAssignmentPair> decodeAssignments(String encodedAssignments) {
		AssignDecoder decoder = new AssignDecoder(StandardCharsets.UTF_8);
		try {
			List<WorkflowVariableAssignmentPair> assignments =
					decoder.decodeWorkflowVariableAssignments(encodedAssignments);
			return assignments;
		} catch (ARException e) {
			throw new ProcessUpgradeException("while decoding assignments", e);
		}
	}

	private static void ensureInitDecoderDefaultCharset() {
        try {
			DECODER_DEFAULT_CHARSET_INITIALISATION.get();
		} catch (ConcurrentException e) {
			throw new IllegalStateException("while initializing default charset of "
					+ Decoder.class.getName() + " class", e);
		}
	}

	private static void initDecoderDefaultCharset() {
		try {
			// The field is written by reflection with a null target, since it is static. A missing
			// field or refused access aborts the upgrade with ProcessUpgradeException.
			Field defaultSerializationCharset =
					Decoder.class.getDeclaredField("defaultSerializationCharset");
			defaultSerializationCharset.setAccessible(true);
			defaultSerializationCharset.set(null, StandardCharsets.UTF_8);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new ProcessUpgradeException("while initializing the decoder default charset to UTF-8", e);
		}
	}

	public String upgradeQualification(String encodedQualification) {
		ensureInitDecoderDefaultCharset();
		Qualification qualification = decodeQualification(encodedQualification);
		// The transformer edits the qualification in place and its return value is not used, so
		// the same object is encoded afterwards.
		new DwpcQualificationTransformer(this.functionKeywordMapping, qualification).transform();
		return encodeQualification(qualification);
	}

	private String encodeQualification(Qualification qualification) {
		try {
			return new QualificationEncoder(StandardCharsets.UTF_8).encodeQualification(qualification);
		} catch (ARException e) {
			throw new ProcessUpgradeException("while encoding upgraded qualification", e);
		}
	}

	public Qualification decodeQualification(String encodedQualification) {
		QualificationDecoder decoder = new QualificationDecoder(StandardCharsets.UTF_8);
		try {
			Qualification qualification = decoder.decode(encodedQualification);
			return qualification;
		} catch (ARException e) {
			throw new ProcessUpgradeException("while decoding encoded string", e);
		}
	}

	/**
	 * Manual check: upgrades the encoded assignment given as the first argument (else one sample)
	 * with the non-stable mapping and prints the result to stderr.
	 */
	public static void main(String[] args) throws Exception {
		String s = args.length > 0 ? args[0] : "104\\1\\105\\23\\3\\110\\1\\1\\1\\536870912\\101\\4\\1\\[\\101\\4\\12\\-$NEWLINE$ -\\101\\4\\3\\,4]\\";
		String upgraded =
			new ProcessExpressionUpgrader(new FunctionKeywordMapping(false))
			.upgradeAssignment(s);
		System.err.println(upgraded);
	}

}
