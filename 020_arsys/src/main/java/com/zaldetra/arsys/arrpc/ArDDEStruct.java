/*
 * Holds five strings and one int and transfers them over XDR as serviceName, topic, item, action,
 * pathToProgram and command, in that fixed order in both directions. It has no nested objects, so
 * encoding depends only on the stream calls shown here.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDDEStruct implements XdrAble, Serializable {
   private static final long serialVersionUID = -348842170379542724L;
   /**
    * The string fields start empty, so the no-argument constructor needs no body. It yields an
    * object whose strings are all empty and whose action is 0.
    */
   public String serviceName = "";
   public String topic = "";
   public String item = "";
   public int action;
   public String pathToProgram = "";
   public String command = "";

   public void setServiceName(String serviceName) {
      this.serviceName = serviceName;
   }

   public String getServiceName() {
      return this.serviceName;
   }

   public void setTopic(String topic) {
      this.topic = topic;
   }

   public String getTopic() {
      return this.topic;
   }

   public void setItem(String item) {
      this.item = item;
   }

   public String getItem() {
      return this.item;
   }

   public void setAction(int action) {
      this.action = action;
   }

   public int getAction() {
      return this.action;
   }

   public void setPathToProgram(String pathToProgram) {
      this.pathToProgram = pathToProgram;
   }

   public String getPathToProgram() {
      return this.pathToProgram;
   }

   public void setCommand(String command) {
      this.command = command;
   }

   public String getCommand() {
      return this.command;
   }

   public ArDDEStruct() {
   }

   /**
    * Nulls become empty strings only here. The setters store null as given, so a field set to null
    * later is not normalised.
    */
   public ArDDEStruct(String serviceName, String topic, String item, int action, String pathToProgram, String command) {
      this.serviceName = serviceName == null ? "" : serviceName;
      this.topic = topic == null ? "" : topic;
      this.item = item == null ? "" : item;
      this.action = action;
      this.pathToProgram = pathToProgram == null ? "" : pathToProgram;
      this.command = command == null ? "" : command;
   }

   public ArDDEStruct(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      stream.xdrEncodeString(this.serviceName);
      stream.xdrEncodeString(this.topic);
      stream.xdrEncodeString(this.item);
      // The int sits between the third and fourth strings. Moving this line in either method
      // without the matching change in the other would shift every later field.
      stream.xdrEncodeInt(this.action);
      stream.xdrEncodeString(this.pathToProgram);
      stream.xdrEncodeString(this.command);
   }

   /**
    * Overwrites all six fields with values read from the stream; nothing from the current state is
    * kept.
    */
   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.serviceName = stream.xdrDecodeString();
      this.topic = stream.xdrDecodeString();
      this.item = stream.xdrDecodeString();
      this.action = stream.xdrDecodeInt();
      this.pathToProgram = stream.xdrDecodeString();
      this.command = stream.xdrDecodeString();
   }
}
