package com.nokia.rdfviewer.mapreporter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "transaction" })
@XmlRootElement(name = "ChangeCollection")
public class ChangeCollection {

	// Each Transaction is written as its own element in list order. If getTransaction() is never
	// called, the field stays null and no Transaction appears.
	@XmlElement(name = "Transaction", required = true)
	protected List<ChangeCollection.Transaction> transaction;

	/**
	 * Gets the value of the transaction property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the transaction property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTransaction().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ChangeCollection.Transaction }
	 * 
	 * 
	 */
	public List<ChangeCollection.Transaction> getTransaction() {
		// Returns the same list on every call, so additions made through any caller accumulate in
		// this object.
		if (transaction == null) {
			transaction = new ArrayList<ChangeCollection.Transaction>();
		}
		return this.transaction;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "changeInfo", "changeOperation" })
	public static class Transaction {

		// propOrder puts ChangeInfo ahead of the operations. A renamed field must also be renamed
		// in propOrder, or JAXBContext creation fails.
		@XmlElement(name = "ChangeInfo", required = true)
		protected ChangeInfo changeInfo;
		@XmlElement(name = "ChangeOperation", required = true)
		protected List<ChangeOperation> changeOperation;

		/**
		 * Gets the value of the changeInfo property.
		 * 
		 * @return possible object is {@link ChangeInfo }
		 * 
		 */
		public ChangeInfo getChangeInfo() {
			return changeInfo;
		}

		/**
		 * Sets the value of the changeInfo property.
		 * 
		 * @param value
		 *            allowed object is {@link ChangeInfo }
		 * 
		 */
		public void setChangeInfo(ChangeInfo value) {
			this.changeInfo = value;
		}

		/**
		 * Gets the value of the changeOperation property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the changeOperation property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getChangeOperation().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link ChangeOperation }
		 * 
		 * 
		 */
		public List<ChangeOperation> getChangeOperation() {
			// An empty list marshals to no ChangeOperation elements, so a transaction can be
			// written without operations even though the element is marked required.
			if (changeOperation == null) {
				changeOperation = new ArrayList<ChangeOperation>();
			}
			return this.changeOperation;
		}

	}

}
