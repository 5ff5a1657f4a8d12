/*
 * Abstract validator holding a growable list of child validators for subclasses to combine.
 * Children come from the constructor or from addValidator.
 */
package com.brivetor.android.sdk.ui.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CompoundValidator
 extends BaseValidator
{

 public CompoundValidator(String errMsg, BaseValidator... validators)
 {
     super(errMsg);

     if(validators == null)
     {
         throw new NullPointerException("validators is null");
     }
     // Copied into an ArrayList because Arrays.asList is fixed-size, and addValidator must be able
     // to grow the list.
     this.validators = new ArrayList(Arrays.asList(validators));
 }

 public CompoundValidator(String errMsg)
 {
     super(errMsg);
     validators = new ArrayList();
 }

 public void addValidator(BaseValidator validator)
 {
     validators.add(validator);
 }

 protected final List validators;
}
