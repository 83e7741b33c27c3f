/*
 * Serves application version registry records from their system form, building relational
 * qualifications and running them through the base class's getObjects. After a registry entry is
 * created, the other records of the same application whose package instance ID differs from the
 * new entry's package get rollbackAllowed set to 0 by partial updates.
 */
package com.zaldetra.arsys.server.domain.ebo.d2p.impl;

import com.zaldetra.arsys.domain.d2p.ApplicationVersionRegistry;
import com.zaldetra.arsys.domain.d2p.impl.ApplicationVersionRegistryImpl;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.d2p.ApplicationVersionRegistryService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

public class ApplicationVersionRegistryServiceImpl extends
    EBOServiceImpl<ApplicationVersionRegistry> implements ApplicationVersionRegistryService {
  
  public ApplicationVersionRegistryServiceImpl() {
    super(null, SystemFormType.APLLICATION_VERSION_REGISTRY);
  }
  
  @Override
  public boolean usesEBOCache() {
    return true;
  }
  
  @Override
  public List<ApplicationVersionRegistry> getAll() throws ARException {
    // 1 = 1 matches every entry
    Qualification qualification =
        new RelationalQualificationImpl(new ValueOperand(new ValueImpl(1)),
            RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(1)));
  
    return getObjects(qualification);
    
  }
  
  /**
   * Matches records whose field 49156 equals the given application ID as a string value.
   */
  @Override
  public List<ApplicationVersionRegistry> getAllOfApplication(String applicationId)
      throws ARException {
    List<ApplicationVersionRegistry> ret;
    ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49156);
    ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(applicationId));
    Qualification qualification =
        new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
            rightOperand);
    ret = getObjects(qualification);
    
    return ret;
  }

  /**
   * The base hook runs first and its result is returned unchanged. Field 49156 supplies the
   * application ID and field 179 the package ID; an entry without field 49156 ends in a
   * NullPointerException.
   */
  @Override
  public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException{
    List<ApplicationVersionRegistry> versions = null;
    String ret = super.afterCreateEntry(resp, context, entry);
    Value aplicationId = entry.get(49156);
    Value packageId = entry.get(179);
    versions = getAllOfApplication(aplicationId.getStringValue());
    if (versions !=null){
      for (ApplicationVersionRegistry version : versions){
        // Example: new package P2, with records for P1 and P2. Only the P1 record is updated; a
        // record with P2, the new one included if returned, is left alone. With no package on the
        // new entry, nothing is updated.
        if (packageId != null && !packageId.getStringValue().equals(version.getPackageInstanceId())){
          // The new object carries only the existing record's locator and the flag, so the partial
          // update targets that record with just this value.
          ApplicationVersionRegistry newVersion = new ApplicationVersionRegistryImpl();
          newVersion.setEntryLocator(version.getLocator());
          newVersion.setRollbackAllowed(0);
          setPartial(newVersion);
        }
      }
    }
    return ret;

  }
}
