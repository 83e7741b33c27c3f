// A local message broker for the messaging example: ActiveMQ on localhost:61616, in memory,
// running until this jshell is stopped (Ctrl-C).
var broker = new org.apache.activemq.broker.BrokerService();
broker.setPersistent(false);
broker.setUseJmx(false);
broker.addConnector("tcp://localhost:61616");
broker.start();
System.out.println("broker listening on tcp://localhost:61616");
broker.waitUntilStopped();
