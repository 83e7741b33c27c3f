package com.zaldetra.arsys.rx.services.workflow.domain;

import java.util.List;

/**
 * A function that workflow expressions may call: its code, the name it is called by, its
 * parameters in order, the data type it returns, its category and what it does.
 */
public class FunctionDescriptor {

    /**
     * A parameter of a function: its name, its data type and what it is.
     */
    public static class FunctionParameter {
        private String name;
        private String type;
        private String description;

        public FunctionParameter() {
        }

        public FunctionParameter(String name, String type, String description) {
            this.name = name;
            this.type = type;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    private String code;
    private String functionName;
    private List<FunctionParameter> parameters;
    private String returnType;
    private String category;
    private String description;

    public FunctionDescriptor() {
    }

    /**
     * @param parameters the parameters in argument order; null for a function without any
     */
    public FunctionDescriptor(String code, String functionName, List<FunctionParameter> parameters,
            String returnType, String category, String description) {
        this.code = code;
        this.functionName = functionName;
        this.parameters = parameters;
        this.returnType = returnType;
        this.category = category;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public List<FunctionParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<FunctionParameter> parameters) {
        this.parameters = parameters;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
