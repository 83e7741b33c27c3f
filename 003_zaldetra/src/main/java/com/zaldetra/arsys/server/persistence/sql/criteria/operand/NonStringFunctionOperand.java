package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

//This interface will be used to implement any Non-String function
public interface NonStringFunctionOperand {
//This inteface will tag any function that need not be considered as a string function
//For example TO_ CHAR and TO_STRING need not be a string function
}
