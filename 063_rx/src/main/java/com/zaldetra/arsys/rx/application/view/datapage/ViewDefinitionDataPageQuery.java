/*
 * Serves a read-only page of view definitions by passing the query through nested layers:
 * design-call monitoring, access control, a definition transaction, and finally validation and the
 * ViewService lookup. Each layer is reached through a closure that holds the query and its join
 * point in a two-slot state array and calls the next static method here. The static join-point
 * parts are built once at class load. The access-control annotation is looked up lazily and shared
 * by the first two layers. Requests must ask for the infinite page size and give no sortBy values.
 */
package com.zaldetra.arsys.rx.application.view.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.view.ViewService;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@RxCacheControl( maxAge = 31536000 )
public class ViewDefinitionDataPageQuery extends DataPageQuery
{
	/**
	 * Join-point descriptions for execute and the two validators, set once by initStaticParts from
	 * the static initializer and only read afterwards.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Cache of the AccessControlledMethod annotation on execute. It stays null until execute or
	 * accessControlledExecute first looks it up, and both then reuse it.
	 */
	private static Annotation accessControlledMethodAnnotation;
	private static JoinPoint.StaticPart validateQueryParametersStaticPart;
	private static JoinPoint.StaticPart validateViewDefinitionDataPageSizeStaticPart;

	static
	{
		// Must run before any instance call, since execute and the validators pass these static
		// parts to Factory.makeJP.
		initStaticParts();
	}

	public ViewDefinitionDataPageQuery( DataPageQueryParameters dataPageQueryParameters )
	{
		super( dataPageQueryParameters );
	}

	// Call chain: design call monitoring -> access control -> transaction -> actual query.
	@RxDefinitionTransactional( readOnly = true )
	@Override
	@AccessControlledMethod( promoteStructAdmin = true, authorization = AccessControlledMethod.AuthorizationLevel.Guest )
	public DataPage execute()
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP( executeStaticPart, this, this );
			DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
			// Slot 0 holds the query and slot 1 the join point; each closure's run method reads
			// them back by these positions, so the order must not change.
			Object[] closureState = new Object[ 2 ];
			closureState[ 0 ] = this;
			closureState[ 1 ] = joinPoint;
			// Proceeding this join point runs ViewDefinitionDataPageQueryAccessControlClosure,
			// which calls accessControlledExecute.
			ProceedingJoinPoint proceedingJoinPoint = ( (AroundClosure) new ViewDefinitionDataPageQueryAccessControlClosure( closureState ) )
					.linkClosureAndJoinPoint( 69648 );
			Annotation annotation = accessControlledMethodAnnotation;
			// The first call reads the annotation by reflection and stores it. If the method
			// cannot be found, NoSuchMethodException reaches the catch below.
			if( annotation == null )
			{
				annotation = ViewDefinitionDataPageQuery.class.getDeclaredMethod( "execute" )
						.getAnnotation( AccessControlledMethod.class );
				accessControlledMethodAnnotation = annotation;
			}
			return (DataPage) designCallAspect.monitorMethod( proceedingJoinPoint, (AccessControlledMethod) annotation );
		}
		catch( Throwable throwable )
		{
			// Rethrows the original throwable unchanged, checked or not; no REST error advice is
			// applied at this outermost level.
			throw sneakyThrow( throwable );
		}
	}

	private void validateQueryParameters()
	{
		// The join point for this method is handed to the error advice in the catch below.
		JoinPoint joinPoint = Factory.makeJP( validateQueryParametersStaticPart, this, this );
		try
		{
			DataPageQueryParameters dataPageQueryParameters = this.getDataPageQueryParameters();

			List< ? > sortBy = dataPageQueryParameters.getSortByValues();

			// A null or empty sortBy list passes; any entry, for example a single "name", is
			// rejected with the field name sortBy.
			if( sortBy != null && sortBy.size() > 0 )
			{
				throw new RxConstraintViolationException( 12098, Collections.emptySet(), "sortBy" ); //$NON-NLS-1$
			}
		}
		catch( Throwable throwable )
		{
			// The advice sees the exception first; if it returns normally, the original throwable
			// is rethrown.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice( joinPoint, throwable );
			throw throwable;
		}
	}

	private void validateViewDefinitionDataPageSize()
	{
		JoinPoint joinPoint = Factory.makeJP( validateViewDefinitionDataPageSizeStaticPart, this, this );
		try
		{
			DataPageQueryParameters dataPageQueryParameters = this.getDataPageQueryParameters();

			Integer pageSize = dataPageQueryParameters.getPageSize();

			// Only the infinite page size is accepted; any other value, such as 50, is rejected
			// and passed into the exception.
			if( pageSize != DataPage.INFINITE_PAGE_SIZE )
			{
				throw new RxConstraintViolationException( 12099, Collections.emptySet(), pageSize );
			}
		}
		catch( Throwable throwable )
		{
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice( joinPoint, throwable );
			throw throwable;
		}
	}

	static final DataPage fetchViewDefinitionDataPage( ViewDefinitionDataPageQuery viewDefinitionDataPageQuery, JoinPoint joinPoint )
	{
		// Page size is checked before sortBy, so a request that fails both reports the page-size
		// error.
		viewDefinitionDataPageQuery.validateViewDefinitionDataPageSize();

		viewDefinitionDataPageQuery.validateQueryParameters();

		ViewService viewService = ServiceLocator.getViewService();

		DataPageQueryParameters dataPageQueryParameters = viewDefinitionDataPageQuery.getDataPageQueryParameters();

		// When reached through the closures, this lookup runs inside the transaction set up by
		// transactionalExecute, and only after both checks pass.
		DataPage viewDefinitionDataPage = viewService.getViewDefinitionDataPage( dataPageQueryParameters );

		return viewDefinitionDataPage;
	}

	static final DataPage transactionalExecute( ViewDefinitionDataPageQuery viewDefinitionDataPageQuery, JoinPoint joinPoint )
	{
		// Wraps fetchViewDefinitionDataPage, through ViewDefinitionDataPageQueryExecuteClosure, in
		// the definition transaction handled by this aspect.
		TransactionMangerAspect transactionMangerAspect = TransactionMangerAspect.aspectOf();
		Object[] closureState = new Object[ 2 ];
		closureState[ 0 ] = viewDefinitionDataPageQuery;
		closureState[ 1 ] = joinPoint;
		return (DataPage) transactionMangerAspect.manageRxDefinitionTransaction( ( (AroundClosure) new ViewDefinitionDataPageQueryExecuteClosure( closureState ) )
				.linkClosureAndJoinPoint( 69648 ) );
	}

	static final DataPage accessControlledExecute( ViewDefinitionDataPageQuery viewDefinitionDataPageQuery, JoinPoint joinPoint )
	{
		try
		{
			try
			{
				AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
				Object[] closureState = new Object[ 2 ];
				closureState[ 0 ] = viewDefinitionDataPageQuery;
				closureState[ 1 ] = joinPoint;
				// Proceeding this join point reaches ViewDefinitionDataPageQueryTransactionClosure
				// and so transactionalExecute.
				ProceedingJoinPoint proceedingJoinPoint = ( (AroundClosure) new ViewDefinitionDataPageQueryTransactionClosure( closureState ) )
						.linkClosureAndJoinPoint( 69648 );
				// Same lazy lookup as in execute; whichever of the two runs first fills the shared
				// cache.
				Annotation annotation = accessControlledMethodAnnotation;
				if( annotation == null )
				{
					annotation = ViewDefinitionDataPageQuery.class.getDeclaredMethod( "execute" )
							.getAnnotation( AccessControlledMethod.class );
					accessControlledMethodAnnotation = annotation;
				}
				return (DataPage) accessControlAspect.monitorMethod( proceedingJoinPoint, (AccessControlledMethod) annotation );
			}
			catch( Throwable throwable )
			{
				// Failures from the access check or any deeper layer pass through the error advice
				// here and are then rethrown.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice( joinPoint, throwable );
				throw throwable;
			}
		}
		catch( Throwable throwable )
		{
			// The outer catch lets the rethrow compile without a throws clause; the throwable
			// itself leaves unchanged.
			throw sneakyThrow( throwable );
		}
	}

	private static void initStaticParts()
	{
		// The signature strings describe each method's name, declaring type and return type for
		// the join points built from them.
		Factory factory = new Factory( "ViewDefinitionDataPageQuery.java", ViewDefinitionDataPageQuery.class );
		executeStaticPart = factory.makeSJP( "method-execution",
				factory.makeMethodSig( "1", "execute",
				"com.zaldetra.arsys.rx.application.view.datapage.ViewDefinitionDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage" ), 47 );
		validateQueryParametersStaticPart = factory.makeSJP( "method-execution",
				factory.makeMethodSig( "2", "validateQueryParameters",
				"com.zaldetra.arsys.rx.application.view.datapage.ViewDefinitionDataPageQuery", "", "", "", "void" ), 59 );
		validateViewDefinitionDataPageSizeStaticPart = factory.makeSJP( "method-execution",
				factory.makeMethodSig( "2", "validateViewDefinitionDataPageSize",
				"com.zaldetra.arsys.rx.application.view.datapage.ViewDefinitionDataPageQuery", "", "", "", "void" ), 73 );
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings( "unchecked" )
	private static < T extends Throwable > RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// The cast to T is erased at runtime, so it never fails, and the method never returns
		// normally.
		throw (T) thrown;
	}
}
